package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class ReadModelResumeListener implements DialogInterface.OnClickListener {
    final ReadModelActivity activity;

    ReadModelResumeListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reopens pendingUrl when set, otherwise the value the recent-book list left in
        // AppState.readerPageUrl. Which button was pressed is not checked.
        if (this.activity.pendingUrl == null) {
            this.activity.openInBrowser(AppState.readerPageUrl);
        } else {
            this.activity.openInBrowser(this.activity.pendingUrl);
        }
    }
}
