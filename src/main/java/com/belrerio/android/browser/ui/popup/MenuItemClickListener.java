/*
 * Routes each tap on a menu item to its action: it first posts message 111 to the popup's handler,
 * then takes the page from AppState.menuPageIndex and the action from the tapped position. Pages 0
 * and 1 start activities, open dialogs or flip settings directly; page 2 hands the tapped view and
 * position to the popup's UpdateMenuController.
 */
package com.belrerio.android.browser.ui.popup;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.FollowTimeTracker;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.download.DownloadActivity;
import com.belrerio.android.browser.ui.home.BookmarkHistoryMostvisitiedActivity;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.setting.SettingActivity;

/**
 * Handles item clicks for every page. It picks the page from AppState.menuPageIndex and then the
 * action from the tapped position.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	private final HomeGuide outer;
	
	MenuItemClickListener(HomeGuide outer) {
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {
		// Posted with no delay and before any action, on every tap, including positions that have
		// no case.
		outer.handler.sendEmptyMessage(111);
		// The page comes from the shared index that SelectionListener sets and showDialog resets,
		// not from which grid was tapped.
		outer.currentTab = AppState.menuPageIndex;
		final MenuActions actions = outer.menuActions;
		
		switch (outer.currentTab) {
		case 0:
			switch (position) {
			case 0:
				// Flips the home page to page 1 only while homePageIndex is 0; otherwise this tap
				// only posts 111.
				if (AppState.homePageIndex == 0) {
					((BrowserActivity) AppState.currentActivity).homePage.flipper.setCurrentPage(1);
				}
				break;
			case 3:
				actions.clearBrowsingData();
				break;
			case 5:// 管理收藏和历史
				// The flag is set before launching, and the bundle asks the target to open on tab
				// "0".
				AppState.isMenuOpen = true;
				Bundle bundle = new Bundle();
				bundle.putString("tab", "0");
				MenuHelper.startActivityWith(bundle, AppState.currentActivity, BookmarkHistoryMostvisitiedActivity.class);
				break;
			case 6:// 下载
				MenuHelper.startActivityWith(null, AppState.currentActivity, DownloadActivity.class);
				break;
			case 7:// 退出
				// The tracker is paused before exitAction(false) runs.
				FollowTimeTracker.getInstance().pause();
				HomeManager.getHomeManagerObject().exitAction(false);
				break;
			// Positions 1, 2 and 4 on this page fall here and do nothing beyond message 111.
			default:
				break;
			}
			break;
		case 1:
			switch (position) {
			case 0:// 设置
				MenuHelper.startActivityWith(null, AppState.currentActivity, SettingActivity.class);
				break;
			case 1:
				outer.settingManager.showFastpageDialog();
				break;
			case 2:// Flash
				if (Build.VERSION.SDK_INT >= 8) {// Only on Android 2.2 and above.
					MenuHelper.toggleFlash(AppState.currentActivity);// Toggle Flash Player
					// Saves the toggled AppState.isFlashPluginEnabled as "true" or "false" under
					// setting 36.
					outer.settingManager.saveSettingValue(36, String.valueOf(AppState.isFlashPluginEnabled));
				}
				break;
			case 3:
				outer.menuActions.toggleMode(0);
				break;
			case 4:
				outer.settingManager.showScreenOrientationDialog();
				break;
			case 5:
				MenuHelper.togglePictureShow(AppState.currentActivity);
				break;
			case 7:
				// Opens the user-agent dialog with AppState.prefetchCount, then at once sets the
				// tapped item's icon to whatever getUserAgentIconRes returns.
				outer.settingManager.showUserAgentDialog(null, AppState.prefetchCount, false, true);
				MenuHelper.setGridIcon(itemView, MenuHelper.getUserAgentIconRes());
				break;
			default:
				break;
			}
			break;
		case 2:
			// contentView must be set before onMenuClick so the controller works on the tapped
			// view; the first argument is always 0 from this page.
			outer.updateMenuController.contentView = itemView;
			outer.updateMenuController.onMenuClick(0, position);
			break;
		default:
			break;
		}
	}
	
}
