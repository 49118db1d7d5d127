/*
 * Tears down a tab's web view when it receives message 1 carrying a TabController: it stops
 * loading, unregisters the view's settings from WebSettingsManager, then destroys the view.
 * Messages are handled on the thread whose looper the handler was created with.
 */
package com.belrerio.android.browser.manager.websettings;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.module.TabController;

final class WebViewDestroyHandler extends Handler {

    final TabManager owner;

    WebViewDestroyHandler(TabManager releaser) {
        owner = releaser;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                TabController tab = (TabController) message.obj;
                if (tab.webView != null) {
                    if (tab.webView == null)
                        return;
                    try {
                        tab.webView.stopLoading();
                        WebSettingsManager.getInstance().unregister(
                                tab.webView.getSettings());
                        tab.webView.destroy();
                    } catch (Exception localException) {
                    } finally {
                        // The field is cleared even when teardown throws, so the tab drops its
                        // reference and a repeated message skips it.
                        tab.webView = null;
                    }
                }
                break;
        }
    }
}
