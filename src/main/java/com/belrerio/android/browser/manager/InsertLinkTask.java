/*
 * Background job that inserts one quick link as a new TB_QuickLink row through the owning
 * manager's database; only the first item passed to execute is used.
 */
package com.belrerio.android.browser.manager;

import android.os.AsyncTask;

import com.belrerio.android.browser.module.QuickLinkItem;

final class InsertLinkTask extends AsyncTask<QuickLinkItem, Integer, Object> {
    final QuickLinkManager owner;
    
    InsertLinkTask(QuickLinkManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(QuickLinkItem... value) {
        this.owner.database.insert("TB_QuickLink", value[0]);
        return null;
    }

}
