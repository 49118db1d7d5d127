/*
 * Calls SettingActivity.enableClicks whenever its dialog is dismissed, whether by a button, the
 * back key or a dismiss call, since OnDismissListener fires for all of them.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.ui.setting.SettingActivity;

final class SettingDismissListener implements android.content.DialogInterface.OnDismissListener {
	final SettingManager manager;

	SettingDismissListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SettingActivity.enableClicks();
	}


}
