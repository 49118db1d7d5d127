/*
 * Hands the clicked view and the manager to SettingManager.applyFontSize; the view, not an id, is
 * the only click data forwarded.
 */
package com.belrerio.android.browser.manager;

import android.view.View;

final class OptionClickListener implements android.view.View.OnClickListener {
	final SettingManager manager;

	OptionClickListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onClick(View view) {
		SettingManager.applyFontSize(manager, view);
	}
}
