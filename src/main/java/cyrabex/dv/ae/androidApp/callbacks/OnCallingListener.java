/*
 * One callback that passes its implementer a phone number as a String.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnCallingListener {

    void OnCallingNumber(String phoneNumber);
}
