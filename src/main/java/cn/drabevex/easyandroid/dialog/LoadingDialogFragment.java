/*
 * Shows a message-only alert built from a string resource while work runs.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A waiting note shown while a request runs.
 */
public class LoadingDialogFragment extends AppCompatBaseDialogFragment {
    private int textRes;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    public LoadingDialogFragment text(int textRes) {
        this.textRes = textRes;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no text resource (0), the message is empty.
        // AppCompatBaseDialogFragment.dismissDialog finds and closes this dialog by its class.
        return new AlertDialog.Builder(requireActivity()).setMessage(textRes != 0 ? getString(textRes) : "").create();
    }
}
