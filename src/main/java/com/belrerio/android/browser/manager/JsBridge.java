/*
 * Exposes a refresh() method to page JavaScript that turns the call into a handler message
 * carrying the web view.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.belrerio.android.browser.module.SelectionWebView;

/**
 * JS object "loadDataWithBaseURL" of the load-failure page: its refresh link calls
 * window.loadDataWithBaseURL.refresh(), which posts what to the handler (1111000 restores the
 * page).
 */
public final class JsBridge {
    private final SelectionWebView webView;
    private final Handler handler;
    private final int what;

    public JsBridge(SelectionWebView webView, Handler handler, int what) {
        this.webView = webView;
        this.handler = handler;
        this.what = what;
    }

    /**
     * Only methods with this annotation are callable from JavaScript on current Android; they run
     * on a WebView background thread, which is why the work is posted to the handler.
     */
    @JavascriptInterface
    public final void refresh() {
        // Without a handler the call is ignored.
        if (handler != null) {
            handler.obtainMessage(what, webView).sendToTarget();
        }
    }
}
