/*
 * Mirrors WebView load progress on the content screen: the loading bar is hidden once progress
 * reaches 40, and the progress bar is shown on every update with max 100 and hidden again at 100.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ContentWebChromeClient extends WebChromeClient {
	final HomeAttentionCollectContentActivity activity;

	ContentWebChromeClient(
			HomeAttentionCollectContentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView webview, int i) {
		if (i < 40) {

		} else {
			activity.loadingBar.setVisibility(8);
		}
		activity.progressBar.setMax(100);
		activity.progressBar.setVisibility(0);
		activity.progressBar.setProgress(i);
		if (i == 100) {
			activity.progressBar.setVisibility(8);
		}
		super.onProgressChanged(webview, i);
		return;
	}
}
