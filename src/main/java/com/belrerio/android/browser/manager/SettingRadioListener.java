/*
 * Forwards each checked change to SettingManager.applySensitivitySelection with the group captured
 * at construction; neither the new id i nor groupKey is passed, so the method sees only that
 * group.
 */
package com.belrerio.android.browser.manager;

import android.widget.RadioGroup;

final class SettingRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final SettingManager manager;
	private final RadioGroup radioGroup;
	private final String groupKey;

	SettingRadioListener(SettingManager settingmanager, String s, RadioGroup radiogroup) {
		manager = settingmanager;
		groupKey = s;
		radioGroup = radiogroup;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		 SettingManager.applySensitivitySelection(manager, radioGroup);
	}
}
