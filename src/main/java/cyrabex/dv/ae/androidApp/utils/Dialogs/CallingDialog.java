/*
 * Shows a single-choice list of phone numbers and passes the chosen one to the host screen. One of
 * the list constructors stores the numbers and the host, which must implement OnCallingListener.
 * onCreateDialog then turns the list into an array of rows. Each tap stores that row's text in
 * selection. The Call button hands it to OnCallingNumber only if a row was tapped.
 */
package cyrabex.dv.ae.androidApp.utils.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.AllOrdersDetailsActivity;
import cyrabex.dv.ae.androidApp.activities.CollectionJobActivity;
import cyrabex.dv.ae.androidApp.activities.DeliveryJobDetailsActivity;
import cyrabex.dv.ae.androidApp.activities.ReturnJobDetailsActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnCallingListener;
import cyrabex.dv.ae.androidApp.fragments.PickupJobsFragment;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class CallingDialog extends DialogFragment {

    /**
     * Rebuilt from numsList on every onCreateDialog, so index i here always matches row i of the
     * dialog and item i of the list.
     */
    String[] numbers;
    List<String> numsList;
    OnCallingListener onCallingListener;
    /**
     * "abc" stands for "no row tapped yet". The Call button compares against this same literal, so
     * both must change together.
     */
    public String selection = "abc";

    /**
     * The framework uses this constructor when it recreates the fragment, which leaves numsList
     * and onCallingListener null.
     */
    @SuppressLint("ValidFragment")
    public CallingDialog() {

    }

    @SuppressLint("ValidFragment")
    public CallingDialog(List<String> numsList, AllOrdersDetailsActivity activity) {
        this.numsList = numsList;
        this.onCallingListener = activity;
    }

    @SuppressLint("ValidFragment")
    public CallingDialog(List<String> numsList, CollectionJobActivity activity) {
        this.numsList = numsList;
        this.onCallingListener = activity;
    }

    @SuppressLint("ValidFragment")
    public CallingDialog(List<String> numsList, DeliveryJobDetailsActivity activity) {
        this.numsList = numsList;
        this.onCallingListener = activity;
    }

    @SuppressLint("ValidFragment")
    public CallingDialog(List<String> numsList, ReturnJobDetailsActivity activity) {
        this.numsList = numsList;
        this.onCallingListener = activity;
    }

    @SuppressLint("ValidFragment")
    public CallingDialog(List<String> numsList, PickupJobsFragment fragment) {
        this.numsList = numsList;
        this.onCallingListener = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation through the no-argument constructor, the listener passed here is
        // null.
        CommonUtil.closeIfRecreated(this, onCallingListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // String concatenation turns a null entry into the text "null". An empty list gives a
        // dialog with a title and buttons but no rows.
        numbers = new String[numsList.size()];
        for (int i = 0; i < numsList.size(); i++) {
            numbers[i] = "" + numsList.get(i);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(""+getResources().getString(R.string.selctnotocal));

        // A checked index of -1 means no row is preselected. Each tap overwrites selection, so the
        // last tap wins.
        builder.setSingleChoiceItems(numbers, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selection = numbers[i];
            }
        });

        builder.setPositiveButton(""+getResources().getString(R.string.call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Pressing Call with nothing tapped only closes the dialog, because AlertDialog
                // dismisses itself after a button click.
                if (!selection.equals("abc")) {
                    onCallingListener.OnCallingNumber(selection);
                }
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
