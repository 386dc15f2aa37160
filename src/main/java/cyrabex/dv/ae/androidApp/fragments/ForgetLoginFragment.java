package cyrabex.dv.ae.androidApp.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cyrabex.dv.ae.androidApp.R;

/**
 * Shown from the login screen's "Forgot password?": drivers' passwords are reset by their
 * administrator, so this tells the driver whom to ask.
 */
public class ForgetLoginFragment extends DialogFragment {

    public static ForgetLoginFragment newInstance() {
        return new ForgetLoginFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.forgot_password)
                .setMessage(R.string.forgot_password_message)
                .setPositiveButton(R.string.okk, null)
                .create();
    }
}
