/*
 * View click handler that turns off the web view's image flag, clears the controller's pending
 * link and then dismisses the controller's guidance dialog, mirroring DialogCancelHandler.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.module.SelectionWebView;

final class DialogConfirmListener implements View.OnClickListener {

    private final SelectionWebView webView;
    private final BrowserTabController owner;
    
    DialogConfirmListener(BrowserTabController owner, SelectionWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {

        webView.isImageEnabled = false;
        owner.clearPendingLink();
        // The guidance dialog may not be set, so it is dismissed only when present.
        if (null != owner.guidanceDialog) {
            owner.guidanceDialog.dismiss();
        }
    }
}
