/*
 * Cancels the WebView's HTTP authentication request through its HttpAuthHandler when the
 * credentials dialog is cancelled.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {

    final BrowserActionManager parent;
    private final HttpAuthHandler    handler;

    HttpAuthCancelListener(final BrowserActionManager aimpl, final HttpAuthHandler ahandl) {
        parent = aimpl;
        handler = ahandl;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        handler.cancel();
    }
}
