/*
 * On the positive button, downloads the URL found under dwn in the home view's version info. Then,
 * for any button, calls showAlertIfReady on the home view.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
    final HomeView homeView;

    DownloadDialogListener(HomeView parent) {
        this.homeView = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String uri = null;
    	switch (which) {
            case -1:
            	try {
					uri = homeView.versionInfo.getString("dwn");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	if (uri != null) {
            		AppState.isReloading = true;
					// The file name is derived from the URL itself.
					BrowserActionManager.getInstance().startDownload(uri,
		                   BrowserUtils.getFileName(uri), AppState.currentActivity.getApplicationContext());
				}
                break;
            case -2:
                break;
        }
        homeView.showAlertIfReady();
    }
}
