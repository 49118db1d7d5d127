package com.belrerio.android.browser.util;

import android.webkit.WebView;

public final class WebViewScripts {

	/**
	 * 让webView执行javascript代码
	 * @param view WebView实例
	 * @param js javascript代码
	 */
	public static void executeJs(WebView view, String js)
	{
		// Runs js by loading a javascript: URL, so view must be used on its UI thread.
		view.loadUrl("javascript:" + js);
	}
}
