/*
 * Closes the shared mode dialog, then calls switchMode with "BrowserView" or "HomeView" depending
 * on which screen shows. checkedId is ignored, because switchMode always flips the current mode.
 * The cast requires the current activity to be a BrowserActivity, and if neither screen shows, the
 * dialog is only dismissed.
 */
package com.belrerio.android.browser.ui.menu;

import android.widget.RadioGroup;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.DialogUtils;

final class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		DialogUtils.dismissDialog(MenuHelper.dialog);
		if (((BrowserActivity) AppState.currentActivity).isBrowserShowing()) {
			MenuHelper.switchMode(AppState.currentActivity, "BrowserView");
		} else if (((BrowserActivity) AppState.currentActivity).isHomeShowing()) {
			MenuHelper.switchMode(AppState.currentActivity, "HomeView");
		}

	}
}
