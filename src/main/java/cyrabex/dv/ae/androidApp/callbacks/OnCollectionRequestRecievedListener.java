/*
 * Single no-argument callback; the implementer receives only the call, no data.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnCollectionRequestRecievedListener {

    void OnCollectionJobRecievedClicked();
}
