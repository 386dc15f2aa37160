/*
 * Asks the user to confirm a collection job. Confirm calls OnCollectionJobRecievedClicked on the
 * CollectionJobActivity given to the constructor, and Cancel only dismisses the dialog. The
 * listener exists only when the dialog was built through the activity constructor, and onCreate
 * passes it to CommonUtil.closeIfRecreated.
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
import cyrabex.dv.ae.androidApp.activities.CollectionJobActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnCollectionRequestRecievedListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class CollectionJobRecievedDialog extends DialogFragment {
    OnCollectionRequestRecievedListener onCollectionRequestRecievedListener;

    /**
     * The framework calls this constructor when it recreates the fragment, which leaves the
     * listener null.
     */
    public CollectionJobRecievedDialog(){}

    @SuppressLint("ValidFragment")
    public CollectionJobRecievedDialog(CollectionJobActivity activity){
        this.onCollectionRequestRecievedListener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is null here whenever the fragment came from the no-argument constructor.
        CommonUtil.closeIfRecreated(this, onCollectionRequestRecievedListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(""+getResources().getString(R.string.areucolct));

        builder.setPositiveButton(""+getResources().getString(R.string.cnfrmm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // AlertDialog closes itself after this click, so the listener does not need to
                // dismiss it.
                onCollectionRequestRecievedListener.OnCollectionJobRecievedClicked();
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
