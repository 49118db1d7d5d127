/*
 * Settles a JavaScript alert dismissed by back or an outside touch by cancelling its JsResult, so
 * the paused script resumes; the client argument is not kept.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertCancelListener implements DialogInterface.OnCancelListener {
    JsAlertCancelListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
    
    private final JsResult result;
}
