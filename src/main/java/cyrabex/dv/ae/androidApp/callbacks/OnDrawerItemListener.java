package cyrabex.dv.ae.androidApp.callbacks;

/**
 * Receives the index of the drawer item that was clicked.
 */
public interface OnDrawerItemListener {

    void onDrawerItemClick(int position);
}
