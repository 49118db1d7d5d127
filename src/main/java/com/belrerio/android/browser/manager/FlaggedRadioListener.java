/*
 * Forwards each checked change in a radio group to SettingManager.applyImageQualitySelection.
 */
package com.belrerio.android.browser.manager;

import android.widget.RadioGroup;

final class FlaggedRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final SettingManager manager;
	private final String groupKey;
	private final RadioGroup radioGroup;
	private final boolean reloadFlag;
	private final boolean saveFlag;

	FlaggedRadioListener(SettingManager settingmanager, String s, RadioGroup radiogroup) {
		manager = settingmanager;
		groupKey = s;
		radioGroup = radiogroup;
		reloadFlag = false;
		saveFlag = false;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		// Passes the new checked id i but the group captured at construction, not the callback's
		// radiogroup argument; the reload and save flags are always false.
		SettingManager.applyImageQualitySelection(manager, groupKey, radioGroup, i, reloadFlag, saveFlag);
	}
}
