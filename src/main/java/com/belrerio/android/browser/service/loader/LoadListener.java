/*
 * Callback contract through which RequestHandler hands a fetched DataRecord, or the end of
 * loading, back for a SelectionWebView.
 */
package com.belrerio.android.browser.service.loader;

import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;

/**
 * download complete callback
 * 
 */
public interface LoadListener {

	void onDataLoaded(SelectionWebView v, DataRecord d);

	void onLoadFinished(SelectionWebView v);
}
