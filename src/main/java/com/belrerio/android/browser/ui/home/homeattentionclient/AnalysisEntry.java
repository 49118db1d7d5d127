/*
 * Holds one parsed click-map key; every field starts null until AttentionReporter fills it in.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

public final class AnalysisEntry {

	public String columnId = null; 
	public String articleId = null;
	public Integer clickCount = null;
	public Integer columnClickCount = null;
	
}
