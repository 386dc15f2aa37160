package cyrabex.dv.ae.androidApp.utils.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.MainTabsActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnShiftEndClickListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

/**
 * Asks before the shift ends. Yes hands over to MainTabsActivity, which closes every pending job;
 * No only closes the dialog.
 */
public class EndShiftDialog extends DialogFragment {
    OnShiftEndClickListener onShiftEndClickListener;

    public EndShiftDialog() {
    }

    @SuppressLint("ValidFragment")
    public EndShiftDialog(MainTabsActivity activity) {
        this.onShiftEndClickListener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onShiftEndClickListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("" + getResources().getString(R.string.areuendshift));

        builder.setPositiveButton("" + getResources().getString(R.string.yess), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onShiftEndClickListener.OnShiftEndClicked();
            }
        });

        builder.setNegativeButton("" + getResources().getString(R.string.nooo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        return builder.create();
    }
}
