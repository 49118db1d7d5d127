/*
 * Forwards each checked change to SettingManager.applyStatusBarSelection with the stored key, the
 * stored group rather than the callback's, and the newly checked id i.
 */
package com.belrerio.android.browser.manager;

import android.widget.RadioGroup;

final class SettingValueRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final SettingManager manager;
	private final RadioGroup radioGroup;
	private final String groupKey;
	
	SettingValueRadioListener(SettingManager settingmanager, String s, RadioGroup radiogroup) {
		manager = settingmanager;
		groupKey = s;
		radioGroup = radiogroup;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		SettingManager.applyStatusBarSelection(manager, groupKey, radioGroup, i);
	}
}
