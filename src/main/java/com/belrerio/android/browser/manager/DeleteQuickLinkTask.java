/*
 * Deletes, off the UI thread, every TB_QuickLink row whose url column equals the first execute
 * argument, through the database held by the QuickLinkManager.
 */
package com.belrerio.android.browser.manager;

import android.os.AsyncTask;

final class DeleteQuickLinkTask extends AsyncTask {
   
	final QuickLinkManager manager;
    
    DeleteQuickLinkTask(QuickLinkManager manager) {
    	this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object... params) {
    	String[] args = {(String) params[0]};
		manager.database.delete("TB_QuickLink", "url = ?", new String[]{args[0]});
		return null;
	}
	
}
