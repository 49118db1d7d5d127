/*
 * Plain data holder with public name, title, type and logImg fields.
 */
package com.belrerio.android.browser.module;

public final class ItemInfo extends BaseItem {
	public String name;
	public String title;
	public int type;
	public int logImg;
}
