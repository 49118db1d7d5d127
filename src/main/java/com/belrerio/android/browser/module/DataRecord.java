/*
 * Cached request entry: tag, url, name, and start and end positions.
 */
package com.belrerio.android.browser.module;

/**
 * 记录缓存中请求项的数据结构
 */
public final class DataRecord {
	
	/**
	 * 标签字段
	 */
	public String tag;

	public String url;
	
	/**
	 * 标签名字
	 */
	public String name;
	
	/**
	 * 请求项的起始位置
	 */
	
	public int start;
	
	/**
	 * 请求项的结束位置
	 */
	public int end;
}
