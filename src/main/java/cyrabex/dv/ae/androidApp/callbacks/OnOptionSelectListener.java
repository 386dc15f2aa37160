/*
 * One callback receiving an option's position and its name as a String.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnOptionSelectListener {

    void ItemClicked(int position, String optionName);
}
