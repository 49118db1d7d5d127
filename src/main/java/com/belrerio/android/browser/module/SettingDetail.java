/*
 * Setting record keeping the stored, displayed and default values as strings; TabHistoryStack
 * reads settingValueDisplay of setting 9.
 */
package com.belrerio.android.browser.module;

public final class SettingDetail extends BaseItem {
	public String settingType;
	public String settingName;
	public String settingNameDisplay;
	public String settingValue;
	public String settingValueDisplay;
	public String settingDefaultValue;
}
