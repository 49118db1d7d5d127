/*
 * Handles page-load callbacks for the reader's web view. Link taps go either to UrlHandler or to
 * the activity's openUrl with 2, and the web view never loads them itself. A finished page posts
 * message 2 to the activity's handler after 500 ms so that more pages get appended.
 */
package com.belrerio.android.browser.ui.reader;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrerio.android.browser.manager.url.UrlHandler;
import com.belrerio.android.browser.util.BrowserUtils;

final class ReadWebViewClient extends WebViewClient {
    final ReadModelActivity activity;

    ReadWebViewClient(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserUtils.noOp();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (UrlHandler.handleUrl(url)) {
            return true;
        }
        this.activity.openUrl(2, url);
        // Returning true cancels the navigation, and stopLoading also halts any load already in
        // progress.
        view.stopLoading();
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BrowserUtils.noOp();
        if (this.activity.handler != null) {
            this.activity.handler.sendEmptyMessageDelayed(2, 500);
        }
    }
}
