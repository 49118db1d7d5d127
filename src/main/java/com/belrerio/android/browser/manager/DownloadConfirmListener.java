/*
 * On the positive button, starts downloading the URL stored under "dwn" in AppState.updateInfoMap,
 * naming the file from that URL.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;

	DownloadConfirmListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		
		switch (i) {
		case -1:
			// The map value must be a String or this cast throws; null or an empty string skips
			// the download and leaves the flag untouched.
			String url = (String) AppState.updateInfoMap.get("dwn");
			
			if (null != url && !"".equals(url)) {
						AppState.isAccountLinked = true;
						BrowserActionManager.getInstance().startDownload(url, BrowserUtils.getFileName(url), AppState.currentActivity.getApplicationContext());
			}
			break;
		}
	}
}
