/*
 * Runs reader work posted to the main thread, chosen by message code. Code 1 redraws the static
 * web view, 2 makes the page store add its append tasks, and 3 closes the popup dialog; other
 * codes are ignored.
 */
package com.belrerio.android.browser.ui.reader;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class ReadModelHandler extends Handler {
    final ReadModelActivity activity;

    ReadModelHandler(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        BrowserUtils.noOp();
        switch (msg.what) {
            case 1:
                ReadModelActivity.webView.invalidate();
                return;
            case 2:
                // ReadWebViewClient posts this code 500 ms after a page finishes loading.
                this.activity.pageStore.addAppendTasks();
                return;
            case 3:
                DialogUtils.dismissDialog(this.activity.popupDialog);
                return;
            default:
                return;
        }
    }
}
