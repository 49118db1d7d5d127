/*
 * Dialog click handler that stops one cloud background service through the current activity. It
 * stops CloudPlusService when AppState.isCloudPlusEnabled is set, otherwise TiantianCloudService.
 * The which argument is not checked, so any button stops the service.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.content.Intent;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.util.BrowserUtils;

final class StopCloudServiceListener implements DialogInterface.OnClickListener {
    final CloudJsBridge refCloudJsbridge;

    StopCloudServiceListener(CloudJsBridge controller) {
        refCloudJsbridge = controller;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // stopService reports whether a running service was stopped. Both results lead only to a
        // no-op here.
        boolean bResult = false;
        try {
            if (AppState.isCloudPlusEnabled){
                bResult = AppState.currentActivity.stopService(new Intent(AppState.currentActivity, CloudPlusService.class));
                if (bResult) {
                    BrowserUtils.noOp();
                } else {
                    BrowserUtils.noOp();
                }
            }else {
                bResult = AppState.currentActivity.stopService(new Intent(AppState.currentActivity, TiantianCloudService.class));
                if (bResult) {
                    BrowserUtils.noOp();
                } else {
                    BrowserUtils.noOp();
                }
            }
        } catch (SecurityException e) {
            BrowserUtils.noOp();
        }
    }
}
