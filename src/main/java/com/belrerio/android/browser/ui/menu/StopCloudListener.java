package com.belrerio.android.browser.ui.menu;

import android.content.DialogInterface;
import android.content.Intent;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Stops the service that matches isCloudPlusEnabled. isCloudServiceRunning is cleared on the
 * TiantianCloudService path and on SecurityException, but the CloudPlusService path leaves it as
 * it was.
 */
final class StopCloudListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			boolean status = false;
			if(AppState.isCloudPlusEnabled){
				Intent intent = new Intent(AppState.currentActivity, CloudPlusService.class);
				status = AppState.currentActivity.stopService(intent);
				if(status) {
					BrowserUtils.noOp();
				} else {	
					BrowserUtils.noOp();
				}
			}else{
				Intent intent = new Intent(AppState.currentActivity, TiantianCloudService.class);
				status = AppState.currentActivity.stopService(intent);
				if(status) {
					AppState.isCloudServiceRunning = false;
					BrowserUtils.noOp();
				} else {
					AppState.isCloudServiceRunning = false;
					BrowserUtils.noOp();
				}
			}
		} catch(SecurityException e) {
			AppState.isCloudServiceRunning = false;
			BrowserUtils.noOp();
		} finally {
			// Runs whatever the outcome, so a showing user center always refreshes its
			// list.
			if(AppState.currentActivity instanceof UserCenterActivity) {
				((UserCenterActivity) AppState.currentActivity).refreshList();
			}
		}
	}
	
}
