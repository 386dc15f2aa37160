/*
 * Single no-argument callback; implementers get no job data with it.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnReturnJobFinishListener {

    void OnReturnedCompleteClicked();
}
