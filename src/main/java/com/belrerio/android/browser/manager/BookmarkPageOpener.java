/*
 * Forwards a page event to the current activity, which must implement BrowserCallback or the cast
 * throws. It passes the stored data and type strings with the bridge's cloud bookmark WebView,
 * which is read when run executes, not at construction.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserCallback;

// Runnable class for callback in Bookmark page
final class BookmarkPageOpener implements Runnable {
    final CloudJsBridge refCloudJsbridge;
    private final String data;
    private final String type;
    
    BookmarkPageOpener(CloudJsBridge controller, String data,String type) {
        this.data = data;
        this.type = type;
        refCloudJsbridge = controller;
    }
    
    @Override
    public final void run() {
        ((BrowserCallback)AppState.currentActivity).onPageEvent(data,type, refCloudJsbridge.cloudBookMarkWebView);
    }
}
