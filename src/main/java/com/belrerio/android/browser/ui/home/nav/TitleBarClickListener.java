/*
 * Routes taps on the home title bar's search box, address box and bookmark button. Every tap first
 * closes the home page's popups. The owner's activity is cast to BrowserActivity, so a title bar
 * inside any other activity makes the cast throw. The search box hides the home view and shows the
 * BrowserMenu, and the address box starts InputUrlActivity; both set AppState.isMenuOpen. The
 * bookmark action depends on AppState.homePageIndex.
 */
package com.belrerio.android.browser.ui.home.nav;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.newinputurl.InputUrlActivity;
import com.belrerio.android.browser.ui.quickbookmark.QuickBookmarkPopup;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class TitleBarClickListener implements View.OnClickListener {
	final HomeTitleBar owner;

	TitleBarClickListener(final HomeTitleBar owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		((BrowserActivity) owner.activity).homePage.closePopups();
		final int viewId = view.getId();
		switch (viewId) {
		case R.id.search_layout:
			AppState.isMenuOpen = true;
			((BrowserActivity) owner.activity).homePage.setHomeVisibility(View.GONE);
			// The menu is created on the first search tap and kept on the activity, so later taps
			// reuse it.
			if (((BrowserActivity) owner.activity).guidePage == null) {
				((BrowserActivity) owner.activity).guidePage = new BrowserMenu(((BrowserActivity) owner.activity).rootLayout,
						owner.activity);
			}
			((BrowserActivity) owner.activity).guidePage.show();
			// The static menuState is set to 1 between the plain show() and show(0).
			BrowserMenu.menuState = 1;
			((BrowserActivity) owner.activity).guidePage.show(0);
			break;
		case R.id.input_address_layout:
			AppState.isMenuOpen = true;
			((BrowserActivity) owner.activity).homePage.startActivityWith(null,
					InputUrlActivity.class);
			break;
		case R.id.home_top_bookmark:
			// homePageIndex selects the bookmark action. 0 shows the bookmark menu, and 2 opens
			// bookmarkUrl through mapToBaiduHome. Any other value shows the quick-bookmark popup.
			// Levels 0 and 2 do nothing when bookmarkMenu is null.
			if (AppState.homePageIndex == 0) {
				// At index 0 the tap only asks attentionView to load more, and does nothing when
				// attentionView is null.
				if (((BrowserActivity) owner.activity).homePage.attentionView != null) {
					((BrowserActivity) owner.activity).homePage.attentionView.tryLoadMore();
				}
				break;
			}
			if (AppState.homePageIndex == 2) {
				// At index 2, only while attentionView exists, pageIndex becomes 0 if the feature
				// is off and bookmark mode is not set. Otherwise it becomes 1 and bookmark mode is
				// cleared. Then the configured bookmarkUrl, passed through the mapping helper,
				// opens with tag "10" and mode 2.
				if (((BrowserActivity) owner.activity).homePage.attentionView != null) {
					final String url = ConfigManager.getInstance().bookmarkUrl;
					if (!BrowserActionManager.isFeatureEnabled()
							&& !AppState.isBookmarkMode) {
						AppState.pageIndex = 0;
					} else {
						AppState.pageIndex = 1;
						AppState.isBookmarkMode = false;
					}
					owner.activity.openUrlInBrowser("10", 2,
							SearchAssociateHelper.mapToBaiduHome(url));
				}
				break;
			}
			// Any other index builds a fresh popup on every tap.
			owner.popup = new QuickBookmarkPopup(owner.activity);
			// Offset 40 applies when either fullscreen flag is set with renderMode 3, or when
			// renderMode is 2; otherwise 65, e.g. renderMode 3 without fullscreen gives 65.
			if (((AppState.isFullscreenActive || AppState.isFullscreenMode) 
					&& AppState.renderMode == 3 ) || AppState.renderMode == 2 ) {
				owner.popup.setPosition(40);
			} else {
				owner.popup.setPosition(65);
			}
			
			
			owner.popup.show(owner.titleLayout);

			break;
		}
	}
}
