/*
 * Forwards WebView progress and title events for SelectionWebView tabs to the HomeManager owner.
 * On each progress update it restores the tab through TabRestorer. Above 70 percent, if
 * BrowserUtils.matchesFlags(0, …) holds for the restore result, it loads the browser manager's
 * blocked URL. On titles, it applies night mode once per view, stores the title on the tab state,
 * and saves title, url and flags as history.
 */
package com.belrerio.android.browser.manager;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.tab.TabRestorer;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.BrowserUtils;

final class BrowserChromeClient extends WebChromeClient {
	final HomeManager owner;

	 BrowserChromeClient(HomeManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(WebView wv, int newProgress) {
		super.onProgressChanged(wv, newProgress);
		if (!BrowserUtils.isNull(owner.browserManager)) {
			// restoreTab runs on every progress update, not only past the threshold, and its
			// result decides the redirect below.
			int scrollable = TabRestorer.restoreTab((SelectionWebView) wv,
					owner.browserManager, owner.wmlParseListener);
			if (newProgress > 70
					&& BrowserUtils.matchesFlags(0, scrollable)) {
				wv.loadUrl(owner.browserManager.getBlockedUrl());
			}
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		if (null != view && null != title) {
			SelectionWebView wv = (SelectionWebView) view;
			// nightModeApplied acts as a once-per-view guard here. The night-mode script and state
			// are applied on the first title only.
			if (false == wv.nightModeApplied && !BrowserUtils.isNull(owner.browserManager)) {
				owner.browserManager.loadNightModeJs(wv);
				owner.browserManager.setNightModeWebView(wv,
						AppState.isNightModeEnabled);
				wv.nightModeApplied = true;
			}
			// The history manager is created lazily, and only once a current activity exists;
			// until then historyManager stays null and the save below is skipped.
			if (null == owner.historyManager
					&& !BrowserUtils.isNull(AppState.currentActivity)) {
				owner.historyManager = new HistoryBookmarkManager();
			}
			if (!BrowserUtils.isNull(owner.browserManager) && null != wv
					&& !"null".equalsIgnoreCase(title)) {// 忽略内容为"null"的标题
				// The title is stored on the tab state even without a history manager. The url and
				// flags saved with it are whatever tabState already holds.
				wv.tabState.title = title;
				String url = wv.tabState.url;
				int start = wv.tabState.flags;
				if (null != owner.historyManager) {
					owner.historyManager.saveHistory(title, url, start);
				}
			}
		}
	}
}
