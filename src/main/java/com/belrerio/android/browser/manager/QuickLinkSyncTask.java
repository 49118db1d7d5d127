/*
 * Applies a map of quick-link changes to TB_QuickLink off the UI thread: keys starting with add
 * insert the item, keys starting with update store its new position in the row matching its url.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;

final class QuickLinkSyncTask extends AsyncTask {
   
	final QuickLinkManager manager;
	/**
	 * Keys are expected to start with add or update; any other key is skipped without a database
	 * write.
	 */
	private final HashMap items;
    
    QuickLinkSyncTask(QuickLinkManager manager, HashMap hashMap) {
    	this.manager = manager;
    	items = hashMap;
    }

    @Override
    protected final Object doInBackground(Object... params) {
		Iterator itr = items.keySet().iterator();
		while(itr.hasNext()) {
			String key = (String)itr.next();
			com.belrerio.android.browser.module.QuickLinkItem quickLinkItem = (com.belrerio.android.browser.module.QuickLinkItem)items.get(key);
			if(key.startsWith("add")) {
				manager.database.insert("TB_QuickLink", quickLinkItem);
			}
			else if(key.startsWith("update")) {
				ContentValues cv = new ContentValues();
				cv.put("position", quickLinkItem.position);
				manager.database.update("TB_QuickLink", cv, "url = ?", new String[]{quickLinkItem.url});
			}
		}
		return null;
	}
}
