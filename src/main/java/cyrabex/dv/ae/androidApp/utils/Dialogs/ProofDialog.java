/*
 * Offers two ways to record proof and reports the tapped choice by its index. A
 * DeliveryJobDetailsActivity or ReturnJobDetailsActivity is stored as the listener. Tapping a row
 * passes its position to OnProofOptionSelect. There is no button, so leaving by back or an outside
 * touch reports nothing.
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
import cyrabex.dv.ae.androidApp.activities.DeliveryJobDetailsActivity;
import cyrabex.dv.ae.androidApp.activities.ReturnJobDetailsActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnProofOptionSelectListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class ProofDialog extends DialogFragment {

    OnProofOptionSelectListener onProofOptionSelectListener;

    String[] options;

    /**
     * This path leaves the listener null. The framework uses it when it recreates the fragment.
     */
    public ProofDialog(){

    }

    @SuppressLint("ValidFragment")
    public ProofDialog(DeliveryJobDetailsActivity activity){
        this.onProofOptionSelectListener = activity;
    }

    @SuppressLint("ValidFragment")
    public ProofDialog( ReturnJobDetailsActivity activity){
        this.onProofOptionSelectListener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onProofOptionSelectListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: the listener receives 0 for the first entry and 1 for the second, so
        // reordering changes what callers see.
        options = new String[2];
        options[0] = ""+getResources().getString(R.string.bypic);
        options[1] = ""+getResources().getString(R.string.bysign);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(""+getResources().getString(R.string.selctproftype));
        // With setItems, a tap closes the dialog right away and sends the index, with no confirm
        // step.
        builder.setItems(options, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onProofOptionSelectListener.OnProofOptionSelect(i);
            }
        });

        return builder.create();
    }
}
