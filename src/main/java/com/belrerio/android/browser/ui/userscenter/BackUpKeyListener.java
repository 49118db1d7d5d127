package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * Back is swallowed while the progress dialog is showing. Otherwise isBackupRunning is cleared, the
 * button is re-enabled, and the key passes on to the dialog.
 */
final class BackUpKeyListener implements DialogInterface.OnKeyListener {
    final BackUpToCloudActivity activity;

    BackUpKeyListener(final BackUpToCloudActivity backUpToCloudActivity) {
        activity = backUpToCloudActivity;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Only ACTION_DOWN is handled, so the reset runs once per Back press, not on both down and
        // up.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if(activity.progressDialog.isShowing()) {
                return true;
            }
            AppState.isBackupRunning = false;
            activity.backUpButton.setEnabled(true);
        }
        return false;
    }
}
