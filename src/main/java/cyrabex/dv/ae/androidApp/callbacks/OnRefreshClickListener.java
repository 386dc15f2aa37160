/*
 * Single no-argument callback with no parameters and no return value.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnRefreshClickListener {

    void OnRefreshAll();
}
