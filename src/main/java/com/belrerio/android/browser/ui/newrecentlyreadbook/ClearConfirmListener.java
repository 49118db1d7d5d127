/*
 * Asks for confirmation before clearing the book's records: when the positive button is pressed
 * and at least one record is listed, it shows progress and deletes on a background thread.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.content.DialogInterface;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final NewRecentlyBookItemActivity activity;

    ClearConfirmListener(NewRecentlyBookItemActivity newRecentlyBookItemActivity) {
        this.activity = newRecentlyBookItemActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and an empty list skips the work.
        if (which == -1 && this.activity.firstChapters.size() > 0) {
            this.activity.showProgressDialog();
            new ClearRecordsThread(this).start();
        }
    }
}
