/*
 * Inherits all FileProvider behavior unchanged, giving the app its own provider class.
 */
package cyrabex.dv.ae.androidApp.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
