/*
 * Callbacks from WmlParse, run on its handler's thread: onParseStart before parsing, onParseText
 * with the parsed text, and onParseNavigate for navigation that script requests.
 */
package com.belrerio.android.browser.util;

import com.belrerio.android.browser.module.SelectionWebView;

public interface WmlParseListener {

	void onParseText(SelectionWebView webView, String text);

	void onParseNavigate(SelectionWebView webView, String url,
			String postData);

	void onParseStart(SelectionWebView webView);

}
