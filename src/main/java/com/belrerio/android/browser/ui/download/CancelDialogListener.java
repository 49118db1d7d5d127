package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;

/**
 * listener for download cancel dialog.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * The dialog closes itself after any button click, so onClick needs no body for the cancel
     * button.
     */
    CancelDialogListener(final DownloadActivity owner) {
        activity = owner;
    }

    final DownloadActivity activity;

    /**
     * on click. do nothing
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // do nothing;
    }
}
