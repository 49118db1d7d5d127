/*
 * Clears the highlighted view's background and drops the reference when message 111 arrives, which
 * HomeLayout posts 100 ms after a touch ends.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;

final class HomeLayoutHandler extends Handler {
    final HomeLayout layout;

    HomeLayoutHandler(HomeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 111:
                // Leaves the highlight in place while AppState.isCloudSyncPaused is set, which
                // QuickLinkLongClickListener does on each long press.
                if (layout.highlightView == null  || AppState.isCloudSyncPaused) {
                    break;

                }
                layout.highlightView.setBackgroundResource(0);
                layout.highlightView = null;
                break;
       
        }
        super.handleMessage(message);
    }
}
