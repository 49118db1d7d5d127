/*
 * Handles WML parse events for a SelectionWebView. A parse start sets selection state 1. Parsed
 * text sets state 2 and is shown as UTF-8 data under the tab's URL. A navigation sets state 0,
 * turns off overview mode, and then posts or loads the target.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.WmlParseListener;

final class WebLoadCallback implements WmlParseListener {
	final HomeManager owner;
	
	 WebLoadCallback(HomeManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onParseStart(SelectionWebView wv) {
		if(BrowserUtils.isNull(wv)||BrowserUtils.isNull(wv)){
			return;
		}
		wv.setSelectionStart(1);
	}

	@Override
	public final void onParseText(SelectionWebView wv, String result) {
		if (null != wv) {
			BrowserUtils.noOp();
			wv.setSelectionStart(2);
			wv.loadDataWithBaseURL(wv.tabState.url, result, null,
					"UTF-8", null);
		} else {
			BrowserUtils.noOp();
		}
	}

	@Override
	public final void onParseNavigate(SelectionWebView wv, String result,
			String referer) {
		if (null != wv) {
			String postUrl = "Homemanger-onReceiveRequest-postUrl:"
					+ result;
			BrowserUtils.noOp();
			wv.isOverviewMode = false;
			wv.setSelectionStart(0);
			if (null != referer) {
				// With a referer, its bytes are sent to result as the POST body through
				// WebView.postUrl.
				wv.postUrl(result, referer.getBytes());
			} else {
				wv.loadUrl(result);
			}
		} else {
			BrowserUtils.noOp();
		}
	}
}
