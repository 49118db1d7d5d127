/*
 * Background job that writes only a quick link's title and time to its TB_QuickLink row, matched
 * by url; updateLink uses it when an edited url already belongs to another tile whose title is
 * refreshed instead.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.belrerio.android.browser.module.QuickLinkItem;

final class UpdateTitleTask extends AsyncTask<QuickLinkItem, Integer, Object> {
    final QuickLinkManager owner;
    
    UpdateTitleTask(QuickLinkManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(QuickLinkItem... value) {
        ContentValues values = new ContentValues();
        values.put("title", value[0].title);
        values.put("time", value[0].time);
        this.owner.database.update("TB_QuickLink", values, 
                "url = ?", 
                new String[] {value[0].url});
        return null;
    }

}
