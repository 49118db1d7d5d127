/*
 * Positive-button listener for the missing-agent dialog: a click makes the owner's callback
 * WebView load a fixed client download address, read from the owner's field at click time.
 */
package com.belrerio.android.browser.manager.jsInterfaceManager;

import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final TianTianJsObjectManager owner;

    DownloadClickListener(TianTianJsObjectManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = "http://www.client-portal.example/downloadClient?versionCode=adr&channelCode=001";
        this.owner.jsCallbackWebView.loadUrl(url);
    }
}
