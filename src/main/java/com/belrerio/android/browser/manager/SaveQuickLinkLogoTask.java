/*
 * Stores a quick link's logo bitmap as PNG bytes in the logo column of the TB_QuickLink row whose
 * url matches the first execute argument, off the UI thread.
 */
package com.belrerio.android.browser.manager;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

final class SaveQuickLinkLogoTask extends AsyncTask {
   
	final QuickLinkManager manager;
    
    SaveQuickLinkLogoTask(QuickLinkManager manager) {
    	this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object... params) {
    	com.belrerio.android.browser.module.QuickLinkItem[] quickLinkItems = {(com.belrerio.android.browser.module.QuickLinkItem) params[0]};
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 50 does not change the stored bytes.
        quickLinkItems[0].logo.compress(Bitmap.CompressFormat.PNG, 50, bos);
        
        ContentValues cv = new ContentValues();
        cv.put("logo", bos.toByteArray());
        manager.database.update("TB_QuickLink", cv, "url = ?", new String[]{quickLinkItems[0].url});
		return null;
	}
}
