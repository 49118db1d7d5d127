/*
 * Common parent giving every item a string id and time.
 */
package com.belrerio.android.browser.module;

/**
 * 基础项
 */
public abstract class BaseItem {
	public String id;
	public String time;
}
