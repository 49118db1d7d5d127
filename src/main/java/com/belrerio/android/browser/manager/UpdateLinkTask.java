/*
 * Background job that saves an edited quick link. When the url changed, the whole item overwrites
 * the row found by the url kept in the pre-edit clone, since the edited item no longer carries the
 * old key; otherwise only title and time are written to the row matched by the item's own url.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.belrerio.android.browser.module.QuickLinkItem;

final class UpdateLinkTask extends AsyncTask<QuickLinkItem, Integer, Object> {

    private final QuickLinkItem oldLink;
    private final boolean urlChanged;
    final QuickLinkManager owner;
    
    UpdateLinkTask(QuickLinkManager owner, boolean urlChanged, QuickLinkItem oldLink) {
        super();
        this.owner = owner;
        this.urlChanged = urlChanged;
        this.oldLink = oldLink;
    }

    @Override
    protected final Object doInBackground(QuickLinkItem... value) {
        if (this.urlChanged) {
            this.owner.database.update("TB_QuickLink", value[0], 
                    "url = ?", 
                    new String[] {this.oldLink.url});
        } else {
            ContentValues values = new ContentValues();
            values.put("title", value[0].title);
            values.put("time", value[0].time);
            this.owner.database.update("TB_QuickLink", values, 
                    "url = ?", 
                    new String[] {value[0].url});
        }
        return null;
    }

}
