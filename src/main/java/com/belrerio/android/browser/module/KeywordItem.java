/*
 * Data holder for a single keyword string, with no behaviour.
 */
package com.belrerio.android.browser.module;

public final class KeywordItem extends BaseItem {
	//关键字
	public String keyWord;
}
