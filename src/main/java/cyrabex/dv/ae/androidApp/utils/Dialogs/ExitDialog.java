/*
 * Confirmation dialog for leaving the app. Yes finishes the host activity, and No just dismisses
 * the dialog. It holds no state, so recreation through the no-argument constructor needs no
 * special handling.
 */
package cyrabex.dv.ae.androidApp.utils.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cyrabex.dv.ae.androidApp.R;

public class ExitDialog extends DialogFragment {

    public ExitDialog() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(""+getResources().getString(R.string.areuexit));

        builder.setPositiveButton(""+getResources().getString(R.string.yess), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // This finishes the whole host activity, not just the dialog.
                getActivity().finish();
            }
        });

        builder.setNegativeButton(""+getResources().getString(R.string.nooo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        return builder.create();
    }
}
