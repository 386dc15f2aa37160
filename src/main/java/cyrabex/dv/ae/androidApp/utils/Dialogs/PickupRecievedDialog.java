/*
 * Asks the user to confirm a pickup, using the same message string as the collection confirmation.
 * Confirm calls OnPickupRecievedClicked on the PickupJobsFragment passed to the constructor, and
 * Cancel only dismisses. onCreate passes that listener to CommonUtil.closeIfRecreated.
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
import cyrabex.dv.ae.androidApp.callbacks.OnPickupRequestRecievedListener;
import cyrabex.dv.ae.androidApp.fragments.PickupJobsFragment;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class PickupRecievedDialog extends DialogFragment {
    OnPickupRequestRecievedListener onPickupRequestRecievedListener;

    /**
     * The framework uses this constructor when it recreates the fragment, so the listener is null
     * on that path.
     */
    public PickupRecievedDialog(){}

    @SuppressLint("ValidFragment")
    public PickupRecievedDialog(PickupJobsFragment fragment){
        // The host here is a fragment, not an activity, so the callback goes to
        // PickupJobsFragment.
        this.onPickupRequestRecievedListener = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onPickupRequestRecievedListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(""+getResources().getString(R.string.areucolct));

        builder.setPositiveButton(""+getResources().getString(R.string.cnfrmm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // AlertDialog dismisses itself after this button click.
                onPickupRequestRecievedListener.OnPickupRecievedClicked();
            }
        });

        builder.setNegativeButton(""+getResources().getString(R.string.cancl), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        return builder.create();
    }
}
