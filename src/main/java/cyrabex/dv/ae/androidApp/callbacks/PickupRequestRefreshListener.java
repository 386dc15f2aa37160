/*
 * Single no-argument callback; implementers receive no data with the call.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface PickupRequestRefreshListener {

    void OnPickupRequestRefresh();
}
