/*
 * Turns message codes posted after data clearing into UI work: 111 clears visited entries through
 * a new HomeNavPresenter, 112 and 113 show short toasts, and other codes are ignored.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter;

final class ClearResultHandler extends Handler {
	final SettingManager manager;
	ClearResultHandler(SettingManager settingmanager) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so this must
		// be built on a thread that has one, and messages are handled on that thread.
		super();
		manager = settingmanager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			new HomeNavPresenter().clearVisited();
			break;
		case 112:
			// Needs AppState.currentActivity to be non-null when the message arrives.
			String tip = AppState.currentActivity.getResources().getString(R.string.alert_clear_no_checked);
			Toast.makeText(AppState.currentActivity, tip, Toast.LENGTH_SHORT).show();
			break;
		case 113:
			String tip2 = AppState.currentActivity.getResources().getString(R.string.alert_clear_record_OK);
			Toast.makeText(AppState.currentActivity, tip2, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
