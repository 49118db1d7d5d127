/*
 * Link with a title and a rank stored as text, default "0".
 */
package com.belrerio.android.browser.module;

/**
 * 带排行的链接
 */
public final class RankedLink extends BaseItem {
	public String rank = "0";
	public String url;
	public String title;
}
