/*
 * Starts the download offered by the update dialog. On the positive button it takes the download
 * link from the update JSON that UpdateHandler stored on the controller and passes it, with a file
 * name derived from it, to BrowserActionManager.
 */
package com.belrerio.android.browser.updatemenu;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {
    
    final UpdateMenuController owner;
    
    UpdateDownloadListener(UpdateMenuController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            String major = null;
            try {
                major = owner.updateJson.getString("dwn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing dwn key is only logged and leaves major null, so nothing is downloaded and
            // the reload flag stays unset.
            if (major != null) {
                AppState.isReloading = true;
                BrowserActionManager.getInstance().startDownload(major,
                        BrowserUtils.getFileName(major),
                        AppState.currentActivity.getApplicationContext());
            }
            break;
        }
    }
}
