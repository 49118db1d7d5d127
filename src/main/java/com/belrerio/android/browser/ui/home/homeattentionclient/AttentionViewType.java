/*
 * Six view types: one list view and five content views, among them news, weibo and collected
 * pictures.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

public enum AttentionViewType {
		EN_LIST_VIEW_TYPE,
		EN_CONTENT_VIEW_TYPE,
		EN_CONTENT_NEWS_TYPE,
		EN_CONTENT_WEIBO_TYPE,
		EN_CONTENT_COLLECT_TYPE,
		EN_CONTENT_COLLECT_PICTURE_TYPE
}
