/*
 * Submits the credentials typed into an HTTP authentication dialog. On click it reads the username
 * and password fields from the dialog view. It saves them for the host and realm on the WebView
 * when there is one, and always lets the pending request proceed with them.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.belrerio.android.browser.R;

final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final View view;
    private final WebView webView;
    private final String host;
    private final String realm;
    private final HttpAuthHandler authHandler;

    HttpAuthClickListener(BrowserActionManager owner, View view, WebView webView,
            String hostName, String realm, HttpAuthHandler authHandler) {
        this.owner = owner;
        this.view = view;
        this.webView = webView;
        this.host = hostName;
        this.realm = realm;
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        String username = ((EditText) view
                .findViewById(R.id.username_edit))
                .getText().toString();
        String password = ((EditText) view
                .findViewById(R.id.password_edit))
                .getText().toString();
        // The WebView is optional. Without it the credentials serve this request only and are not
        // stored.
        if (webView != null) {
            webView.setHttpAuthUsernamePassword(
                    host, realm, username,
                    password);
        }
        // Called even with empty fields, so blank strings are sent as the credentials.
        authHandler.proceed(username, password);
    }
}
