/*
 * Handles the read-later bottom bar and main popup. It first dismisses any open popup, then acts
 * on the clicked view's id: show the menu, close, ask to clear, or go to data backup.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * 稍后阅读界面主菜单底部菜单响应
 */
final class LaterActionClickListener implements
		View.OnClickListener {
	final LaterReadBookActivity activity;

	LaterActionClickListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	public final void onClick(View view) {
		// Dismissed before the switch, so every branch, unknown ids included, closes the popup.
		BrowserUtils.dismissPopup(activity.popupWindow);
		switch (view.getId()) {
		case R.id.home_sub_bottom_clear_relativeLayout:
			LaterReadBookActivity.showPopupMenu(activity);
			break;
		case R.id.home_sub_bottom_return_relativeLayout:
			activity.finish();
			break;
		case R.id.readlater_delete_layout:
			LaterReadBookActivity.showClearDialog(activity);
			break;
		case R.id.readlater_dada_backup_layout:
			// A non-empty AppState.lastCookie leads to the user center; otherwise UserDataManager
			// starts the login screen. Either way the read-later screen finishes afterwards.
			if (!"".equals(AppState.lastCookie)) {
				activity
						.startActivityWithExtras(activity,
								UserCenterActivity.class, null);
			} else {
				UserDataManager userManager = UserDataManager
						.getInstance();
				userManager.startLoginActivity(activity, null);

			}
			activity.finish();
			break;
		default:
			break;
		}
	}

}
