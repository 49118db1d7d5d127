/*
 * Refuses a page whose SSL certificate raised an error: when the dialog button is clicked, it
 * cancels the WebView's SslErrorHandler so the load stops.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final SslErrorHandler handler;

    SslCancelListener(BrowserActionManager owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.cancel();
    }
}
