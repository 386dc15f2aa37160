/*
 * One callback receiving a position and an option name, shaped like OnOptionSelectListener.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnPaymentMethodSelectListener {

    void OnPaymentClicked(int position, String optionName);

}
