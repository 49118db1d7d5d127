/*
 * History record of a visited page.
 */
package com.belrerio.android.browser.module;

/**
 * 历史记录
 */
public final class HistoryItem extends BaseItem {
	public String url;
	public String title;

	public String sourceFlag;
	public String inputFlag;
	
	/**
	 * Equal only to another HistoryItem whose non-null id matches; url and title are ignored.
	 */
	@Override
	public final boolean equals(Object object) {
		return object instanceof HistoryItem
				&& ((HistoryItem) object).id != null
				&& ((HistoryItem) object).id.equals(this.id);
	}

	/**
	 * Hashes the url only; a null url throws NullPointerException.
	 */
	@Override
	public final int hashCode() {
		return url.hashCode();
	}
	
	@Override
	public final String toString(){
		return "url=="+url+";;title=="+title+";;sourceFlag=="+sourceFlag+";;additiveTime=="+time+";;inputFlag=="+inputFlag;
	}
}
