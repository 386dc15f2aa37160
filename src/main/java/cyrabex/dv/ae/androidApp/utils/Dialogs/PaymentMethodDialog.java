/*
 * Lets the user pick how a delivery was paid and reports both a label and a numeric code to
 * DeliveryJobDetailsActivity. onCreateDialog fills two parallel arrays: the row labels and their
 * codes (1 and 2). A tap records the matching pair. OK sends it through OnPaymentClicked.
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
import cyrabex.dv.ae.androidApp.callbacks.OnPaymentMethodSelectListener;
import cyrabex.dv.ae.androidApp.utils.CommonUtil;

public class PaymentMethodDialog extends DialogFragment {

    String[] methods;
    /**
     * Parallel to methods: codes[i] is the code sent for row i.
     */
    int[] codes;

    OnPaymentMethodSelectListener paymentMethodSelectListener;
    /**
     * "abc" marks "nothing tapped". The OK handler checks this exact literal.
     */
    public String selection = "abc";
    /**
     * Stays 0 until a row is tapped or OK fills in the default.
     */
    int value;

    @SuppressLint("ValidFragment")
    public PaymentMethodDialog() {

    }

    @SuppressLint("ValidFragment")
    public PaymentMethodDialog(DeliveryJobDetailsActivity activity) {
        this.paymentMethodSelectListener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is null here when the framework recreated the fragment through the
        // no-argument constructor.
        CommonUtil.closeIfRecreated(this, paymentMethodSelectListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Labels come from resources on each build, so they follow the current locale. Both arrays
        // must keep the same order.
        methods = new String[2];
        codes = new int[2];
        methods[0] = "" + getResources().getString(R.string.cash);
        codes[0] = 1;
        methods[1] = "" + getResources().getString(R.string.card);
        codes[1] = 2;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("" + getResources().getString(R.string.paymntmthd));

        // Example: tapping the second row sets selection to methods[1] and value to 2. The label
        // and the code always change together.
        builder.setSingleChoiceItems(methods, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selection = methods[i];
                value = codes[i];
            }
        });

        builder.setPositiveButton("" + getResources().getString(R.string.okk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK with no option tapped reports cash.
                if (selection.equals("abc")) {
                    selection = methods[0];
                    value = codes[0];
                }
                // Called with the code first and the label second.
                paymentMethodSelectListener.OnPaymentClicked(value, selection);
            }
        });

        builder.setNegativeButton("" + getResources().getString(R.string.cancl), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });
        return builder.create();
    }
}
