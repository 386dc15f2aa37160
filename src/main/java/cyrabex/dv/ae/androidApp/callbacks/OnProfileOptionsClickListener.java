/*
 * Four no-argument callbacks; which one is called is the only information passed.
 */
package cyrabex.dv.ae.androidApp.callbacks;

public interface OnProfileOptionsClickListener {

    void ViewPicture();
    void UseCameraOption();
    void UseAlbumsOption();
    void CancelOption();


}
