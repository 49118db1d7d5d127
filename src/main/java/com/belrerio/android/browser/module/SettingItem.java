/*
 * Setting row that keeps a string value beside a separate boolean value.
 */
package com.belrerio.android.browser.module;

public final class SettingItem extends BaseItem {
	public String settingType;
	public String settingTitile;
	public String settingValue;
	public boolean settingBoolValue;
}
