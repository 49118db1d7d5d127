/*
 * Cancel handler for a dialog tied to one SelectionWebView. On cancel it turns the view's image
 * flag off, clears the controller's pending link and dismisses the dialog.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

import com.belrerio.android.browser.module.SelectionWebView;

final class DialogCancelHandler implements DialogInterface.OnCancelListener {

    private final SelectionWebView webView;
    private final BrowserTabController owner;

    DialogCancelHandler(BrowserTabController owner, SelectionWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

        webView.isImageEnabled = false;
        owner.clearPendingLink();
        // The dialog argument may be null, and then dismissal is skipped.
        if(null != dialog) {
            dialog.dismiss();
        }
    }
}
