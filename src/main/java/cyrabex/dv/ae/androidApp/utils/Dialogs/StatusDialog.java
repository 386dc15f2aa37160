/*
 * Lets the user pick one shipment status from the shared DataConstants.shipmentStatusModels list
 * and passes the chosen status ID and label back to the DeliveryJobDetailsActivity that opened it.
 * onCreateDialog copies that list into two parallel arrays, and tapping a row records its label
 * and ID in selection and value. The OK button then forwards them through
 * OnOptionSelectListener.ItemClicked. The Context given to the constructor is read in
 * onCreateDialog to build MyPreferences, and onCreate first hands the listener to
 * CommonUtil.closeIfRecreated.
 */
package cyrabex.dv.ae.androidApp.utils.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cyrabex.dv.ae.androidApp.R;
import cyrabex.dv.ae.androidApp.activities.DeliveryJobDetailsActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnOptionSelectListener;
import cyrabex.dv.ae.androidApp.utils.DataConstants;
import cyrabex.dv.ae.androidApp.utils.MyPreferences;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class StatusDialog extends DialogFragment {

    /**
     * status and index are parallel arrays: position i holds the label and the tracking status ID
     * of the same model, so they must be filled in the same loop pass.
     */
    String[] status;
    int[] index;
    int value;
    MyPreferences objPrefs;
    /**
     * "abc" marks that no row has been tapped yet. OK skips the callback while the field still
     * holds this value.
     */
    public String selection = "abc";
    OnOptionSelectListener onOptionSelectListener;
    Context context;

    @SuppressLint("ValidFragment")
    public StatusDialog(){}

    @SuppressLint("ValidFragment")
    public StatusDialog(DeliveryJobDetailsActivity activity, Context context){
        this.onOptionSelectListener = activity;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onOptionSelectListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        objPrefs = new MyPreferences(context);

        // Both arrays are sized from the list each time the dialog is built; an empty list gives
        // zero rows, and OK then does nothing.
        status = new String[DataConstants.shipmentStatusModels.size()];
        index = new int[DataConstants.shipmentStatusModels.size()];

        for (int i =0; i < DataConstants.shipmentStatusModels.size();i++){
            // The preference picks which label each row shows: getTrackingStatus when true,
            // getTrackingStatus_Ar when false. The ID stored at that position is the same either
            // way.
            if (objPrefs.getStatusTypeConfig()){
                status[i] = DataConstants.shipmentStatusModels.get(i).getTrackingStatus().trim();
            } else {
                status[i] = DataConstants.shipmentStatusModels.get(i).getTrackingStatus_Ar().trim();
            }
            index[i] = DataConstants.shipmentStatusModels.get(i).getTrackingStatusID();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setTitle(""+getResources().getString(R.string.slctstats));
        // -1 starts with no row checked. Tapping row 2 sets selection to status[2] and value to
        // index[2]; a later tap overwrites both.
        builder.setSingleChoiceItems(status, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selection = status[which];
                value = index[which];
            }
        });

        builder.setPositiveButton(""+getResources().getString(R.string.okk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!selection.equals("abc")){
                    onOptionSelectListener.ItemClicked(value,selection);
                }
            }
        });

        builder.setNegativeButton(""+getResources().getString(R.string.cancl), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });


        return builder.create();

    }
}
