/*
 * Applies the user agent choice as soon as a radio button is checked, passing the new checked id i
 * with the manager's current setting, layout, group and refresh flag.
 */
package com.belrerio.android.browser.manager;

import android.widget.RadioGroup;

final class SettingModeRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final SettingManager manager;
 
	SettingModeRadioListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		SettingManager.applyUserAgentSelection(manager, manager.currentSetting, manager.uaLayout, manager.selectFromGroup, i, manager.refreshOnClose);
	}
}
