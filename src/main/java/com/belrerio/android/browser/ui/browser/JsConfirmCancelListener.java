/*
 * Cancels the pending JsResult when a confirm dialog is dismissed without a button, so the page's
 * confirm() returns false; the client argument is unused.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnCancelListener {
    JsConfirmCancelListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
    
    private final JsResult result;
}
