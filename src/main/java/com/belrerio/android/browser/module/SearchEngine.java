/*
 * Data holder for a search engine. The raw LinkedHashMap keeps its entries in insertion order.
 */
package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public final class SearchEngine extends BaseItem {
	// 搜索引擎名
	public String seName;
	//搜索引擎图标
	public Bitmap seLogo;
	//搜索引擎种类
	@SuppressWarnings("rawtypes")
	public LinkedHashMap seClass;
}
