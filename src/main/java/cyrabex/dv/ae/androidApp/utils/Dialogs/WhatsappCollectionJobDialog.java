/*
 * Lets the user choose one phone number from a list supplied by CollectionJobActivity and hands
 * the chosen number back through OnWhatsappListener.OnWhatsappNumber. The constructor stores the
 * list and the listener, and onCreate passes the listener to CommonUtil.closeIfRecreated.
 * onCreateDialog copies the list into the numbers array shown as single-choice rows. A tap only
 * records the number in selection; the positive button is what reports it.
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
import cyrabex.dv.ae.androidApp.activities.CollectionJobActivity;
import cyrabex.dv.ae.androidApp.callbacks.OnWhatsappListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class WhatsappCollectionJobDialog extends DialogFragment {

    String[] numbers;
    OnWhatsappListener onWhatsappListener;
    /**
     * "abc" means no number has been tapped. While it remains, the positive button closes the
     * alert without calling the listener.
     */
    public String selection = "abc";
    List<String> numsList;

    @SuppressLint("ValidFragment")
    public WhatsappCollectionJobDialog(){

    }

    @SuppressLint("ValidFragment")
    public WhatsappCollectionJobDialog(List<String> numsList, CollectionJobActivity activity){

        this.numsList = numsList;
        this.onWhatsappListener = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.closeIfRecreated(this, onWhatsappListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // numbers is rebuilt from numsList on every onCreateDialog, so it always matches the list
        // given to the constructor.
        numbers = new String[numsList.size()];

        for (int i = 0; i< numsList.size(); i++){
                // Concatenating with an empty string gives each entry's text form, so a null entry
                // is shown as "null" instead of throwing.
                numbers[i] ="" + numsList.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        builder.setTitle(""+getResources().getString(R.string.slctwasap));
        // -1 leaves every row unchecked at first. Tapping the first row sets selection to
        // numbers[0].
        builder.setSingleChoiceItems(numbers, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selection = numbers[which];
            }
        });

        builder.setPositiveButton(""+getResources().getString(R.string.msg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!selection.equals("abc")){
                    onWhatsappListener.OnWhatsappNumber(selection);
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
