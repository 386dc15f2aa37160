/*
 * Asks the user to confirm finishing a return job and reports a confirmation to the
 * ReturnJobDetailsActivity that opened it. The one-argument constructor stores the activity as the
 * OnReturnJobFinishListener. onCreate passes that listener to CommonUtil.closeIfRecreated, and
 * onCreateDialog builds the alert whose confirm button calls back into the listener.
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
import cyrabex.dv.ae.androidApp.activities.ReturnJobDetailsActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnReturnJobFinishListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class ReturnJobRecievedDialog extends DialogFragment {

    /**
     * Set only by the activity constructor. It stays null when the fragment is built through the
     * no-argument constructor, which is the one the framework uses when it re-creates a fragment.
     */
    OnReturnJobFinishListener onReturnJobFinishListener;

    public ReturnJobRecievedDialog(){

    }

    @SuppressLint("ValidFragment")
    public ReturnJobRecievedDialog(ReturnJobDetailsActivity activity){
        this.onReturnJobFinishListener = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onReturnJobFinishListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(""+getResources().getString(R.string.areusureretrn));
        // Confirm only notifies the listener. An AlertDialog button click closes the alert on its
        // own, so no dismiss call is needed here.
        builder.setPositiveButton(""+getResources().getString(R.string.cnfrmm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onReturnJobFinishListener.OnReturnedCompleteClicked();
            }
        });

        // Cancel closes the alert without telling the listener anything, so the return job stays
        // unfinished.
        builder.setNegativeButton(""+getResources().getString(R.string.cancl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });


        return builder.create();

    }
}
