package com.belrerio.android.browser.module;

/**
 * 标签页信息
 */
public final class TabState {
	public String title = null;
	public String url = null;
	public int progress = 0;
	public boolean loading = false;
	public String icon = null;
	public String state = null;
}
