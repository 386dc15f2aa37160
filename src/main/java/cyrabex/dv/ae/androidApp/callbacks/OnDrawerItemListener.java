package cyrabex.dv.ae.androidApp.callbacks;

/**
 * Receives the menu item id of the drawer item that was clicked.
 */
public interface OnDrawerItemListener {

    void onDrawerItemClick(int itemId);
}
