/*
 * Single no-argument callback carrying no data to the implementer.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnShiftEndClickListener {

    void OnShiftEndClicked();
}
