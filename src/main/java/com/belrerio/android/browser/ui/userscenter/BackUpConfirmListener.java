/*
 * Handles the buttons of BackUpToCloudActivity's backup confirmation dialog and sets the app-wide
 * AppState.isBackupRunning flag. UserCenterAdapter and UserCenterItemClickListener read that flag
 * to gray out and block the recover row.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Positive confirms the backup and negative cancels it. Cancelling clears isBackupRunning and re-enables
 * the backup button.
 */
final class BackUpConfirmListener implements DialogInterface.OnClickListener {
    final BackUpToCloudActivity activity;

    BackUpConfirmListener(final BackUpToCloudActivity backUpToCloudActivity) {
        activity = backUpToCloudActivity;

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The confirm dialog is dismissed before the progress dialog shows, so only one
                // dialog is on screen. The flag is set before what 7 is posted, so the handler's
                // work already sees a running backup.
                activity.confirmDialog.dismiss();
                activity.progressDialog.show();
                AppState.isBackupRunning = true;
                activity.handler.sendEmptyMessage(7);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                AppState.isBackupRunning = false;
                activity.backUpButton.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
