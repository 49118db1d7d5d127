/*
 * Forwards each checked change to SettingManager.applyScreenOrientation with the stored key and
 * group; the new checked id i is not passed, so the method has only the group to go on.
 */
package com.belrerio.android.browser.manager;

import android.widget.RadioGroup;

final class SettingRefreshRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final SettingManager manager;
	private final RadioGroup radioGroup;
	private final String groupKey;

	SettingRefreshRadioListener(SettingManager settingmanager, String s, RadioGroup radiogroup) {
		manager = settingmanager;
		groupKey = s;
		radioGroup = radiogroup;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		SettingManager.applyScreenOrientation(manager, groupKey, radioGroup);
	}
}
