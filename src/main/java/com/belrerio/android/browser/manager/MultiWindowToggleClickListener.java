/*
 * Click handler that closes the multi-window panel and adds a blank tab when the tab manager
 * allows one. It then moves a BrowserActivity toward its home window view. From the browser page
 * it shows home; from the home page it opens the window page or flips to page 1, and makes
 * addwindowLayout unclickable. In both cases it refreshes the window count and plays a zoom-exit
 * animation.
 */
package com.belrerio.android.browser.manager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

final class MultiWindowToggleClickListener implements View.OnClickListener {
	final HomeManager owner;

	 MultiWindowToggleClickListener(HomeManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.dissMultiWindow();
		if (null != AppState.currentActivity && AppState.currentActivity instanceof BrowserActivity) {
			BrowserActivity ba = (BrowserActivity) AppState.currentActivity;
			// 可添加窗口时直接创建一个空白窗口
			if(owner.tabManager.canAddTab()){
				TabManager.getInstance().createBlankTab(ba);
			}
			if (ba.isBrowserShowing()){
				// Leaving the browser page resets homePageIndex to 1 before showing home.
				AppState.homePageIndex = 1;
				ba.showHome(false);
			}
			else if (ba.isHomeShowing() && null != ba.homePage) { 
				if (AppState.homePageIndex == 1) {
					ba.homePage.onWindowReady();
				} else {
					if (ba.isHomeShowing()) {
						if (AppState.homePageIndex == 1) {
							ba.homePage.onWindowReady();
						} else {
							// When homePageIndex is not 1, the flipper moves to page 1 if it
							// exists.
							if (null != ba.homePage.flipper) {
								ba.homePage.flipper.setCurrentPage(1);
							}
						}
					}
				}
				owner.addwindowLayout.setClickable(false);
				owner.showCurrentWindowNum();
				Animation animation = AnimationUtils.loadAnimation(ba, R.anim.zoom_exit);
				if(null != ba.homePage.bottomView && null != ba.homePage.bottomView.windowLayout) {
					ba.homePage.bottomView.windowLayout.startAnimation(animation);
				}
			}
			// This refresh and animation run after whichever branch ran above, including the home
			// branch. homePage is null-checked here because the browser path never checks it.
			owner.showCurrentWindowNum();
			Animation animation = AnimationUtils.loadAnimation(ba, R.anim.zoom_exit);
			if(null != ba.homePage && null != ba.homePage.bottomView && null != ba.homePage.bottomView.windowLayout) {
				ba.homePage.bottomView.windowLayout.startAnimation(animation);
			}
		}
	}
}
