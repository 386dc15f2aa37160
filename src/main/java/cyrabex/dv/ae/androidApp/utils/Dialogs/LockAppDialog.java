/*
 * Blocking prompt that shows an amount and offers three ways out. View details calls
 * OnAppLocShowShipmentsClicked on the PostLoginActivity, Close finishes that activity, and Logout
 * calls OnLogoutClickedCODReturn. The amount and the listener come only from the two-argument
 * constructor.
 */
package cyrabex.dv.ae.androidApp.utils.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.PostLoginActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnAppLockListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class LockAppDialog extends DialogFragment {
    OnAppLockListener onAppLockListener;
    /**
     * Stays 0 when the framework recreates the fragment through the no-argument constructor.
     */
    float cod = 0;

    public LockAppDialog() {
    }

    @SuppressLint("ValidFragment")
    public LockAppDialog(PostLoginActivity activity, float cod) {

        this.onAppLockListener = activity;
        this.cod = cod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is null here after a recreation, since the no-argument constructor sets
        // nothing.
        CommonUtil.closeIfRecreated(this, onAppLockListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The float is joined with Float.toString: 150.5f shows as "150.5" and 100f as "100.0",
        // followed by " AED".
        builder.setMessage(getResources().getString(R.string.pleaseclearcod) + cod + " AED");
        builder.setPositiveButton("" + getResources().getString(R.string.viewdetilss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onAppLockListener.OnAppLocShowShipmentsClicked();
            }
        });

        builder.setNegativeButton("" + getResources().getString(R.string.closee), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Finishes the host activity rather than only dismissing the dialog.
                getActivity().finish();
            }
        });

        builder.setNeutralButton("" + getResources().getString(R.string.logoutt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onAppLockListener.OnLogoutClickedCODReturn();
            }
        });

        return builder.create();
    }
}
