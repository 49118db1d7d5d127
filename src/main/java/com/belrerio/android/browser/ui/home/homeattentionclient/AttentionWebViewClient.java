/*
 * Handles page events for the attention WebView. The loadingBar is shown at a page start only
 * while the static isFirstLaunch flag is set, and it is hidden when any page finishes. A followed
 * link is stored in activity.linkUrl and loaded in the same view, and each one adds to the static
 * webBackCount.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import com.belrerio.android.browser.util.BrowserUtils;

final class AttentionWebViewClient extends WebViewClient {
    final HomeAttentionContentActivity activity;

    AttentionWebViewClient(HomeAttentionContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.loadingBar.setVisibility(8);
    }

    @Override
    public final void onPageStarted(WebView view, String url,
                                    Bitmap favicon) {
        // A one-shot flag: clearing it here means later page starts leave the bar hidden.
        if (HomeAttentionContentActivity.isFirstLaunch) {
            activity.loadingBar.setVisibility(0);
            HomeAttentionContentActivity.isFirstLaunch = false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description,
                failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
                                                  String url) {
        activity.linkUrl = url.trim();
        BrowserUtils.noOp();
        // loadUrl with a header map exists only from API level 8, so older devices load the URL
        // without a referer.
        if (7 < Build.VERSION.SDK_INT) {
            HashMap<String, String> headers = new HashMap<String, String>();
            // view.getUrl() is still the current page here, so the new request names the page the
            // link was clicked on.
            headers.put("referer", view.getUrl());
            view.loadUrl(url.trim(), headers);
        } else {
            view.loadUrl(url.trim());
        }
        HomeAttentionContentActivity.webBackCount += 1;
        return true;
    }
}
