/*
 * One callback receiving the selected option's position as an int.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnProofOptionSelectListener {

    void OnProofOptionSelect(int position);

}
