/*
 * Plain link record holding a title, a url and a logo path.
 */
package com.belrerio.android.browser.module;

public final class LinkItem extends BaseItem {
	public String title;
	public String url;
	public String logopath;
}
