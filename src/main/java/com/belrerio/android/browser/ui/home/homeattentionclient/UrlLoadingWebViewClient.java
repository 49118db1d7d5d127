/*
 * Keeps every link inside the WebView by loading the trimmed URL itself and returning true,
 * without the referer header or linkUrl tracking that ContentWebViewClient adds.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlLoadingWebViewClient extends WebViewClient {
	final HomeAttentionCollectContentActivity activity;

	UrlLoadingWebViewClient(
			HomeAttentionCollectContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		webview.loadUrl(s.toString().trim());
		return true;
	}
}
