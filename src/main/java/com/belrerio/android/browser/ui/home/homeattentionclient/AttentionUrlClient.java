/*
 * Keeps every clicked link inside the same WebView: the trimmed URL is loaded there, and true
 * tells the WebView not to hand it to another app.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AttentionUrlClient extends WebViewClient {
    final HomeAttentionContentActivity activity;

    AttentionUrlClient(HomeAttentionContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
                                                  String url) {
        view.loadUrl(url.toString().trim());
        return true;
    }
}
