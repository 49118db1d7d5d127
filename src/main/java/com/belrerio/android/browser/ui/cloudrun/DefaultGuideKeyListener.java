/*
 * Handles keys while the guide is visible: Search closes the guide and opens the browser menu,
 * Back just closes it, and every other key is left to the dialog's default handling.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

final class DefaultGuideKeyListener implements DialogInterface.OnKeyListener {

	DefaultGuideKeyListener(DefaultBrowserGuide guide) {
		this.guide = guide;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The menu is built on first use against the current activity's root layout and is
			// reused afterwards.
			if (((BrowserActivity) AppState.currentActivity).guidePage == null) {
				((BrowserActivity) AppState.currentActivity).guidePage = new BrowserMenu(
						((BrowserActivity) AppState.currentActivity).rootLayout,
						(BrowserBaseActivity) AppState.currentActivity);
			}
			guide.dismiss();
			if (((BrowserActivity) AppState.currentActivity).homePage != null) {
				BrowserMenu.caller = 1;
				((BrowserActivity) AppState.currentActivity).homePage.setHomeVisibility(View.GONE);
			}
			// Both checks can pass; caller then ends as 2, because the browser page check runs
			// second.
			if (((BrowserActivity) AppState.currentActivity).browserPage != null) {
				BrowserMenu.caller = 2;
				((BrowserActivity) AppState.currentActivity).browserPage.setBrowserVisibility(View.GONE);
			}
			((BrowserActivity) AppState.currentActivity).guidePage.refresh();
			((BrowserActivity) AppState.currentActivity).guidePage.setMenuVisibility(View.VISIBLE);
			r = true;
		}
		else if (keyCode == 4) {
			guide.dismiss();
			r = true;
		}
		return r;
	}
	
	final DefaultBrowserGuide guide;
}
