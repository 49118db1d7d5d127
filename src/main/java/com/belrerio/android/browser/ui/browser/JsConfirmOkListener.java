/*
 * Confirms the pending JsResult from the confirm dialog's positive button, so confirm() returns
 * true in the page; the client argument is unused.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    JsConfirmOkListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
    
    private final JsResult result;
}
