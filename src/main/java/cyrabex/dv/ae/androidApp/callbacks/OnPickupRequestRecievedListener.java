/*
 * Single no-argument callback; the call itself is the only signal given.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnPickupRequestRecievedListener {

    void OnPickupRecievedClicked();
}
