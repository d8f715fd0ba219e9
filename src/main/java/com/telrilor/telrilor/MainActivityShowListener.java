/*
 * Holds the dialog, both text fields and the config until the dialog appears, then hands them to
 * MainActivity so it can wire up the quota predict button.
 */
package com.telrilor.telrilor;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards the dialog's show event to MainActivity together with the captured dialog, fields and config.
 */
public final class MainActivityShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    public final EditText rankEdit;
    public final FirebaseConfig config;
    public final EditText scoreEdit;

    public MainActivityShowListener(MainActivity activity, AlertDialog dialog, EditText rankEdit, FirebaseConfig config, EditText scoreEdit) {
        this.activity = activity;
        this.dialog = dialog;
        this.rankEdit = rankEdit;
        this.config = config;
        this.scoreEdit = scoreEdit;
    }

    @Override
    public final void onShow(DialogInterface shownDialog) {
        // Passes both the captured dialog and the one the framework reports as shown.
        activity.setUpQuotaPredictButton(this.dialog, this.rankEdit, this.config, this.scoreEdit, shownDialog);
    }
}
