/*
 * Click handler that turns images back on for the given web view, dismisses the controller's
 * guidance dialog if present and loads the stored URL. It reverses DialogConfirmListener, which
 * turns images off and clears the pending link.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.BrowserUtils;

final class UnsafeLinkClickListener implements View.OnClickListener {
    
    private final String url;
    private final SelectionWebView webView;
    private final BrowserTabController owner;

    UnsafeLinkClickListener(BrowserTabController owner, SelectionWebView webView, String url) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void onClick(View arg0) {
        if (webView != null) {
            webView.isImageEnabled = true;
            if(null != owner.guidanceDialog){
                owner.guidanceDialog.dismiss();
            }
            // A NullPointerException from loadUrl is caught and ignored, so the click ends without
            // an error.
            try {
                webView.loadUrl(url);
            }
            catch (NullPointerException e) {
                BrowserUtils.noOp();
            }
        }
    }
}
