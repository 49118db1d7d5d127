/*
 * Inserts one QuickLinkItem into the TB_QuickLink table on an AsyncTask background thread, using
 * the database of the QuickLinkManager given to the constructor.
 */
package com.belrerio.android.browser.manager;

import android.os.AsyncTask;

final class InsertQuickLinkTask extends AsyncTask {
   
	final QuickLinkManager manager;
    
    InsertQuickLinkTask(QuickLinkManager manager) {
    	this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object... params) {
    	// Only the first item is inserted.
    	com.belrerio.android.browser.module.QuickLinkItem[] quickLinkItems = {(com.belrerio.android.browser.module.QuickLinkItem) params[0]};
		manager.database.insert("TB_QuickLink", quickLinkItems[0]);
		return null;
	}
}
