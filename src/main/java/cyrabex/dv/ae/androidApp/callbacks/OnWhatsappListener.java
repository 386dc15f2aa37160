/*
 * One callback passing a phone number String, shaped like OnCallingListener.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnWhatsappListener {

    void OnWhatsappNumber(String phoneNumber);
}
