/*
 * Background job that writes a batch of changed quick links to the TB_QuickLink table, one row
 * update per map value, each row found by the item's url. QuickLinkManager builds the map, whose
 * keys only keep entries apart, and passes itself so the task can reach its shared database.
 */
package com.belrerio.android.browser.manager;

import android.os.AsyncTask;

import com.belrerio.android.browser.module.QuickLinkItem;

import java.util.HashMap;
import java.util.Iterator;

final class BatchUpdateTask extends AsyncTask <Object, Integer, Object> {
    private final HashMap tasks2Execute;
    final QuickLinkManager owner;
    
    BatchUpdateTask(QuickLinkManager owner, HashMap tasks2Execute) {
        super();
        this.owner = owner;
        this.tasks2Execute = tasks2Execute;
    }

    @Override
    protected final Object doInBackground(Object... unnamed) {
        Iterator iter = this.tasks2Execute.keySet().iterator();
        while (iter.hasNext()){
            QuickLinkItem item = (QuickLinkItem) this.tasks2Execute.get((String) iter.next());
            this.owner.database.update("TB_QuickLink", item, 
                    "url = ?", 
                    new String[]{item.url});
        }
        return null;
    }

}
