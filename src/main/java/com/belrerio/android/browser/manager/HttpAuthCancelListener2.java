/*
 * Declines an HTTP authentication request when a dialog button is clicked, by cancelling the auth
 * handler captured at construction.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener2 implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final HttpAuthHandler authHandler;

    HttpAuthCancelListener2(BrowserActionManager owner, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do not authenticate with authHandler.
        authHandler.cancel();
    }
}
