/*
 * Keeps link navigation inside the content WebView and drives the loading bar. Each intercepted
 * link is stored in linkUrl and reloaded with a referer header set to the current page; the
 * loading bar appears on page start only when the static shouldRefresh flag is set, which is then
 * cleared, and is hidden when a page finishes.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;

final class ContentWebViewClient extends WebViewClient {
	final HomeAttentionCollectContentActivity activity;

	ContentWebViewClient(
			HomeAttentionCollectContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadResource(WebView webview, String s) {
	}

	@Override
	public final void onPageFinished(WebView webview, String s) {
		activity.loadingBar.setVisibility(8);
	}

	@Override
	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		if (HomeAttentionCollectContentActivity.shouldRefresh) {
			activity.loadingBar.setVisibility(0);
			HomeAttentionCollectContentActivity.shouldRefresh = false;
		}
	}

	@Override
	public final void onReceivedError(WebView webview, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		activity.linkUrl = s.trim();
		(new StringBuilder("shareUrl")).append(activity.linkUrl);
		BrowserUtils.debugLog();
		// The loadUrl overload taking extra headers exists only above API level 7; older devices
		// load the link without a referer.
		if (7 < android.os.Build.VERSION.SDK_INT) {
			HashMap headers = new HashMap();
			headers.put("referer", webview.getUrl());
			webview.loadUrl(s.trim(), headers);
		} else {
			webview.loadUrl(s.trim());
		}
		// Returning true tells WebView the app has handled the URL itself.
		return true;
	}
}
