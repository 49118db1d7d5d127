package com.belrerio.android.browser.ui.reader;

import com.belrerio.android.browser.util.BrowserUtils;

import java.util.TimerTask;

final class ScrollEndTask extends TimerTask {
    final ReadContentWebView webView;

    ScrollEndTask(ReadContentWebView readContentWebView) {
        this.webView = readContentWebView;
    }

    @Override
    public final void run() {
        BrowserUtils.noOp();
        // Runs on the Timer's thread, not the UI thread. Pages are appended only when
        // isNearBottom says so.
        if (ReadModelActivity.isNearBottom()) {
            this.webView.activity.pageStore.addAppendTasks();
        }
        this.webView.activity.scrollTimer = null;
    }
}
