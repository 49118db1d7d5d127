/*
 * Web view for the reader that debounces scrolling. A scroll with no timer pending and the refresh
 * button hidden schedules a ScrollEndTask 500 ms later, and later scrolls are ignored until that
 * task clears scrollTimer.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.Context;
import android.webkit.WebView;

final class ReadContentWebView extends WebView {
    final ReadModelActivity activity;

    ReadContentWebView(ReadModelActivity readModelActivity, Context context) {
        super(context);
        this.activity = readModelActivity;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (!this.activity.refreshButtonShown && this.activity.scrollTimer == null) {
            this.activity.scrollTimer = ReadModelActivity.sharedTimer;
            this.activity.scrollTimer.schedule(new ScrollEndTask(this), 500);
        }
    }
}
