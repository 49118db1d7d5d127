package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.os.Handler;
import android.os.Message;

final class ClearResultHandler extends Handler {
    final NewRecentlyBookItemActivity activity;

    ClearResultHandler(NewRecentlyBookItemActivity newRecentlyBookItemActivity) {
        this.activity = newRecentlyBookItemActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.what is not read. Both lists are emptied here, on the main thread. An empty list
        // means the clear went through, so the progress dialog is dropped, hasDataChanged is
        // raised and the screen closes. Otherwise the list is refreshed.
        this.activity.firstChapters.clear();
        this.activity.chapters.clear();
        if (this.activity.firstChapters.size() == 0) {
            if (this.activity.progressDialog6 != null) {
                this.activity.progressDialog6.dismiss();
                this.activity.progressDialog6 = null;
            }
            NewRecentlyBookItemActivity.hasDataChanged = true;
            this.activity.finish();
            return;
        }
        this.activity.chapterAdapter.notifyDataSetChanged();
        this.activity.dismissProgressDialog();
    }
}
