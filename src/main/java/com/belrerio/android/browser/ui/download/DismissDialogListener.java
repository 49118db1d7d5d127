/*
 * Closes the dialog it belongs to when its button is pressed; DownloadActivity uses it as the
 * cancel button of the type 6 delete dialog.
 */
package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;

/**
 * listener for dismiss dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(final DownloadActivity owner) {
        activity = owner;
    }

    final DownloadActivity activity;

    /**
     * on click.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
