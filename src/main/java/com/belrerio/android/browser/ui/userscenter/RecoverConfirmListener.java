/*
 * Handles BackUpToCloudActivity's recover confirmation dialog. It shares the app-wide
 * isBackupRunning flag with the backup listeners and with the user-center list, which grays out
 * and blocks row 1 while the flag is set.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Positive starts the backup, disables the button, and sets isBackupRunning and isBackingUp. Negative
 * clears the flag, re-enables the button and sends message 12.
 */
final class RecoverConfirmListener implements DialogInterface.OnClickListener{
    final BackUpToCloudActivity activity;

    RecoverConfirmListener(final BackUpToCloudActivity backUpToCloudActivity) {
        activity = backUpToCloudActivity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The button is disabled right after startBackUp, so a second tap cannot start
                // another run. isBackingUp is the activity's own record of the same state.
                activity.startBackUp();
                activity.backUpButton.setEnabled(false);                
                AppState.isBackupRunning = true;
                activity.isBackingUp = true;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                AppState.isBackupRunning = false;
                activity.backUpButton.setEnabled(true);
                activity.handler.sendEmptyMessage(12);
                break;
            default:
                break;
        }
    }
}
