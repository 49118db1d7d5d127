/*
 * Passes the stored data and type strings, plus the bridge's cloud bookmark WebView read at run
 * time, to onPageEvent of the current activity. The activity must implement BrowserCallback or the
 * cast throws.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserCallback;

// Runnable class for callback in Bookmark page
final class BookmarkPageOpenerSecond implements Runnable {
    final CloudJsBridge refCloudJsbridge;
    private final String data;
    private final String type;
    
    BookmarkPageOpenerSecond(CloudJsBridge controller, String data,String type) {
        this.data = data;
        this.type = type;
        refCloudJsbridge = controller;
    }
    
    @Override
    public final void run() {
        ((BrowserCallback)AppState.currentActivity).onPageEvent(data,type, refCloudJsbridge.cloudBookMarkWebView);
        
    }
}
