/*
 * Confirms the pending JsResult when the alert's button is pressed, letting the paused script
 * continue; the client argument is not kept.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    JsAlertOkListener(BrowserChromeClient browserChromeClient, JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
    
    private final JsResult result;
}
