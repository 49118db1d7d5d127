/*
 * Background job that writes only a quick link's count and time to its TB_QuickLink row, matched
 * by url; recordVisit starts it after raising the in-memory count.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.belrerio.android.browser.module.QuickLinkItem;

final class UpdateCountTask extends AsyncTask<QuickLinkItem, Integer, Object> {

    final QuickLinkManager owner;
    
    UpdateCountTask(QuickLinkManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(QuickLinkItem... value) {
        ContentValues values = new ContentValues();
        values.put("count", value[0].count);
        values.put("time", value[0].time);
        this.owner.database.update("TB_QuickLink", values, 
                "url = ?", 
                new String[] {value[0].url});
        return null;
    }

}
