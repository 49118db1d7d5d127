/*
 * Single instance whose unregisterTab hands the tab to WebViewDestroyHandler as message 1 on its
 * handler, so the view is torn down on that handler's thread.
 */
package com.belrerio.android.browser.manager.websettings;

import android.os.Message;

import com.belrerio.android.browser.module.TabController;

/**
 * Releases the web view of a closed tab entry: unregisterTab posts it to WebViewDestroyHandler,
 * which stops and destroys the view on the main thread. (WebViewDestroyHandler's owner.)
 */
public final class TabManager {
    private static TabManager instance;
    /**
     * Created with the manager, so the handler binds to the looper of the thread that first calls
     * getInstance.
     */
    private final WebViewDestroyHandler handler = new WebViewDestroyHandler(this);

    private TabManager() {
    }

    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public final void unregisterTab(TabController tab) {
        if (tab != null) {
            // Null tabs are ignored; Message.obtain takes a pooled message with the tab as its
            // object.
            Message.obtain(handler, 1, tab).sendToTarget();
        }
    }
}
