/*
 * Dispatches clicks from the bottom bar's buttons. Each click first ends any pending text
 * selection in the main web view, or on releases before Honeycomb stops the video player, and then
 * runs the action for the clicked view's id. The window button opens the multi-window dialog, back
 * and forward go through the controller, home shows the home page, menu locks the bar and opens
 * the menu, and the fullscreen tab leaves fullscreen.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.util.ReflectionUtil;

final class BottomClickListener implements View.OnClickListener
{
	final BrowserBottomBar bar;

	BottomClickListener(BrowserBottomBar bar)
	{
		this.bar = bar;
	}

	@Override
	public final void onClick(View v)
	{
		boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		if (isHoneycomb) {
			// WebView's declared selectionDone is called by reflection with no arguments, and only
			// while the main web view reports that its selection has not ended.
			if (AppState.mainWebView != null && !AppState.mainWebView.selectionEnded) {
				ReflectionUtil.invokeDeclaredMethod(WebView.class, AppState.mainWebView, "selectionDone", null, null);
			}
		} else {
			BrowserTabController.stopVideoPlayer();
		}
		int id = v.getId();
		switch (id)
		{
		case R.id.browser_window:
			this.bar.activity.dialog = HomeManager.getHomeManagerObject().showMultiWinsow(1, this.bar.controller.clickListener, this.bar.controller.panelManager);
			this.bar.activity.dialog.setOnDismissListener(this.bar.dismissListener);
			// The window button stays disabled while the dialog is open. BarDismissListener clears
			// its background and enables it again.
			this.bar.windowLayout.setEnabled(false);
			break;
		case R.id.browser_forward:
			this.bar.controller.goForward();
			break;
		case R.id.browser_back:
			this.bar.controller.goBack();
			break;

		case R.id.browser_home:
			this.bar.controller.returnToHome = false;
			AppState.homePageIndex = 1;
			Bundle baiduBundle = new Bundle();
			baiduBundle.putBoolean("isBrowserPage", true);
			this.bar.activity.showHome(false);
			break;
		// menuOpened must be set before disableButtons, which does nothing unless the flag is
		// true; restoreButtons clears it again.
		case R.id.browser_menu:
			this.bar.menuOpened = true;
			BrowserBottomBar.disableButtons(this.bar);
			this.bar.controller.showMenu();
			break;
		case R.id.tabmenu_container:
			this.bar.exitFullscreen();
			break;
		default:
			break;
		}
	}
}
