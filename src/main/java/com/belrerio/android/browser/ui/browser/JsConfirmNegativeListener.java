/*
 * Cancels the pending JsResult when the confirm dialog's negative button is pressed, so confirm()
 * returns false in the page; the client argument is unused.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmNegativeListener implements DialogInterface.OnClickListener {
    JsConfirmNegativeListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
    
    private final JsResult result;
}
