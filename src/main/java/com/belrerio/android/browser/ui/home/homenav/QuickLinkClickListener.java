package com.belrerio.android.browser.ui.home.homenav;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.ui.myzone.MyZoneTabActivity;

/**
 * Handles taps on quick-link slots. A slot tagged with a QuickLinkItem is recorded as a site and
 * opened in the browser. Any other tag is an empty slot, which opens MyZoneTabActivity to edit
 * that position, but only while the panel's showGrid flag is set.
 */
final class QuickLinkClickListener implements View.OnClickListener {
	final QuickLinkPanel panel;

	QuickLinkClickListener(QuickLinkPanel quickLinkPanel) {
		panel = quickLinkPanel;
	}

	@Override
	public final void onClick(View view) {
		Object tag = view.getTag();
		// Cloud sync is paused on every click; QuickLinkTouchListener clears the flag on the next
		// touch down.
		AppState.isCloudSyncPaused = true;
		if (tag instanceof QuickLinkItem) {
			QuickLinkItem mLinkItem = (QuickLinkItem) tag;
			// The link's url is rewritten with its scheme in place before it is recorded and
			// opened.
			String url = SearchAssociateHelper
					.ensureScheme((mLinkItem.url));
			mLinkItem.url = url;
			FavoriteItem2 fItem = new FavoriteItem2();
			fItem.url = url;
			HomeManager.getHomeManagerObject().addOrUpdateOneSite(fItem);

			BrowserActionManager.getInstance();
			// pageIndex becomes 0 only when the feature is disabled and bookmark mode is off;
			// otherwise it becomes 1 and bookmark mode is cleared.
			if (!BrowserActionManager.isFeatureEnabled() && !AppState.isBookmarkMode) {
				AppState.pageIndex = 0;
			} else {
				AppState.pageIndex = 1;
				AppState.isBookmarkMode = false;
			}

			String tempUrl = SearchAssociateHelper.mapToBaiduHome(url);
			panel.activity.openUrlInBrowser("10", 2,
					tempUrl);
		} else if (panel.showGrid) {
			// showGrid is cleared here, so further taps on empty slots do nothing until something
			// sets it again.
			panel.setShowGrid(false);
			panel.tab = 0;
			Bundle bundle = new Bundle();
			bundle.putString("where", "0");
			bundle.putString("tab", panel.tab + "");
			// The slot's tag, its index, becomes the "position" extra.
			bundle.putString("position", tag + "");
			panel.startActivityWith(bundle, MyZoneTabActivity.class);
		}

	}

}
