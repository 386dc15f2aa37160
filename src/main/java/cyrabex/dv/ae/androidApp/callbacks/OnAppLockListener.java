/*
 * Two no-argument callbacks; neither passes any data to the implementer.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnAppLockListener {

    void OnAppLocShowShipmentsClicked();

    void OnLogoutClickedCODReturn();
}
