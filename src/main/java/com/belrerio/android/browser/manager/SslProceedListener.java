/*
 * Accepts an SSL certificate error when the user clicks, and lets the WebView continue loading by
 * calling proceed on the stored SslErrorHandler.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final SslErrorHandler handler;

    SslProceedListener(BrowserActionManager owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.proceed();
    }
}
