package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Clears AppState.isBackupRunning and re-enables the backup button. The user-center recover row checks
 * that same flag before opening.
 */
final class BackUpDismissListener implements DialogInterface.OnClickListener {
    final BackUpToCloudActivity activity;

    BackUpDismissListener(final BackUpToCloudActivity backUpToCloudActivity) {
        activity = backUpToCloudActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        AppState.isBackupRunning = false;
        activity.backUpButton.setEnabled(true);
    }
}
