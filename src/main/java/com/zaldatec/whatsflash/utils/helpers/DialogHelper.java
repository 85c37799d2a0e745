package com.zaldatec.whatsflash.utils.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Builds the loading and error dialogs of the status screens. */

public class DialogHelper {

    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A spinner beside the message. The dialog can't be cancelled, so it stays until the caller
     * dismisses it.
     */
    public AlertDialog createProgressDialog(int messageId) {
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));

        TextView messageView = new TextView(activity);
        messageView.setText(messageId);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        return new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .create();
    }

    /**
     * Only the OK button closes the dialog, and it calls ok.
     */
    public void showErrorDialog(String message, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, ok)
                .show();
    }
}
