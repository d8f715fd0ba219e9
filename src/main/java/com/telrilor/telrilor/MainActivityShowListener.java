package com.telrilor.telrilor;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards the dialog's show event to MainActivity together with the captured dialog, fields and config.
 */
public final class MainActivityShowListener implements DialogInterface.OnShowListener {

    /**
     * All fields are fixed at construction. onShow hands them back to MainActivity unchanged,
     * together with the DialogInterface that fired.
     */
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText editText;
    public final FirebaseConfig config;
    public final EditText secondEditText;

    public MainActivityShowListener(MainActivity activity, AlertDialog dialog, EditText text, FirebaseConfig config, EditText secondEditText) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = text;
        this.config = config;
        this.secondEditText = secondEditText;
    }

    @Override
    public final void onShow(DialogInterface di) {
        activity._lambda$onCreate$22$com_telrilor_telrilor_MainActivity(this.dialog, this.editText, this.config, this.secondEditText, di);
    }
}
