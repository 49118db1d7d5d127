/*
 * Persists the changes made by a QuickLinkRefreshTask. When the passed flag is true the
 * TB_QuickLink table is cleared and refilled from manager.links; otherwise each entry of the
 * change map is applied by its key prefix.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.belrerio.android.browser.module.BookmarkItem;

import java.util.HashMap;
import java.util.Iterator;

final class QuickLinkWriteTask extends AsyncTask {
   
    final QuickLinkRefreshTask owner;
    private final HashMap changes;
    
    QuickLinkWriteTask(QuickLinkRefreshTask task, HashMap hashMap) {
    	owner = task;
    	changes = hashMap;
    }

    @Override
    protected final Object doInBackground(Object... params) {
         Boolean changed = ((Boolean[])params)[0];
        if(changed)
        {
             // A full rewrite keeps the table equal to the in-memory list after remote links
             // reshaped it, so the change map is ignored in this case.
             owner.manager.database.delete("TB_QuickLink", null, null);
             owner.manager.database.insertAll("TB_QuickLink", owner.manager.links);
        }
        else
         {
        	// HashMap iteration order is unspecified, so changes are applied in no fixed order.
        	Iterator itr = changes.keySet().iterator();
     		while(itr.hasNext()) {
     			String key = (String)itr.next();
     			com.belrerio.android.browser.module.QuickLinkItem quickLinkItem = (com.belrerio.android.browser.module.QuickLinkItem)changes.get(key);
    			if(key.startsWith("add")) {
    				owner.manager.database.insert("TB_QuickLink", quickLinkItem);
    			}
    			else if(key.startsWith("update")) {
    				ContentValues cv = new ContentValues();
    				cv.put("position", quickLinkItem.position);
    				owner.manager.database.update("TB_QuickLink", cv, "url = ?", new String[]{quickLinkItem.url});
    			}
    			else {
    				// Any key not starting with add or update, such as remove, deletes the row
    				// with that url.
    				owner.manager.database.delete("TB_QuickLink", "url = ?", new String[]{quickLinkItem.url});
    			}
     		}
        }
		return null;
	}
}
