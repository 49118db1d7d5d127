/*
 * Load listener that copies a loaded DataRecord onto a SelectionWebView's tab state. The record
 * name becomes the tab URL, and a mode-adjusted version becomes lastUrl. The old flags decide
 * whether the source is recorded and WML is parsed. onLoadFinished does nothing.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.util.BrowserUtils;

final class WebViewCallback implements LoadListener {
	final HomeManager owner;
	
	 WebViewCallback(HomeManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onLoadFinished(SelectionWebView wv) {
	}

	@Override
	public final void onDataLoaded(SelectionWebView wv, DataRecord data) {
		if(null == wv||BrowserUtils.isNull(data)||BrowserUtils.isNull(owner.browserManager)){
			BrowserUtils.noOp();
			return;
		}
		String url = data.name;
		wv.tabState.url = url;
		// lastUrl gets the mode-adjusted URL, while tabState.url keeps the raw record name.
		String newUrl = owner.browserManager.applyModeToUrl(wv, url);
		wv.setLastUrl(newUrl);
		if (BrowserUtils.matchesFlags(2,
				wv.tabState.flags)) {
			// Flag 2 makes the raw record URL the tab's source as well.
			wv.tabState.source = wv.tabState.url;
		}
		if (BrowserUtils.matchesFlags(128,
				wv.tabState.flags)) {// 移除flag
			wv.tabState.flags -= 128;
			owner.browserManager.parseWmlContent(wv, data.url,
					owner.wmlParseListener);
		}
		// Both checks above read the tab's previous flags, which are replaced only here. For
		// example, 128 in the old flags triggers WML parsing even if data.start lacks it.
		wv.tabState.flags = data.start;

	}

}
