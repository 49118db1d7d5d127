/*
 * Routes message 0 to onMultiWindowClick and message 1 to onMultiWindowTouch, and drops other
 * codes. Because dispatchMessage is overridden without calling super, posted Runnables and
 * handleMessage never run.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.os.Handler;
import android.os.Message;

final class MessageDispatchHandler extends Handler {
    final HomeView homeView;

    MessageDispatchHandler(HomeView parent) {
        this.homeView = parent;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                homeView.onMultiWindowClick();
                break;

            case 1:
            	homeView.onMultiWindowTouch();
                break;
        }
    }
}
