/*
 * Chrome client for the reader that overrides nothing and keeps WebChromeClient's default
 * behaviour.
 */
package com.belrerio.android.browser.ui.reader;

import android.webkit.WebChromeClient;

final class ReadWebChromeClient extends WebChromeClient {
    final ReadModelActivity activity;

    ReadWebChromeClient(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }
}
