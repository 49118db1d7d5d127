/*
 * Dispatches taps on user-center list rows by position, which must match the order of the
 * adapter's labels. Row 0 opens the backup screen unless a recover is running, and row 1 opens the
 * recover screen unless a backup is running. These are the same flags UserCenterAdapter uses to
 * gray those rows. Row 2 handles cloud sync, and rows 3 to 5 each pass a package name and a web
 * address to openAppOrUrl.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.ui.cloudrun.SyncCloudDialog;
import com.belrerio.android.browser.ui.menu.MenuHelper;

final class UserCenterItemClickListener implements AdapterView.OnItemClickListener {
    final UserCenterActivity activity;

    UserCenterItemClickListener(final UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        switch (position) {
            case 0: {
                // Example: tapping row 0 during a recover does nothing and shows no message.
                if (!AppState.isRecoverRunning) {
                    UserCenterActivity.openActivity(activity, BackUpToCloudActivity.class);
                }
                break;
            }
            case 1: {
                if (!AppState.isBackupRunning) {
                    UserCenterActivity.openActivity(activity, RecoverToLocalActivity.class);
                }
                break;
            }
            case 2: {
                // The sync dialog appears only when neither "hasCheck" nor isCloudServiceRunning is set.
                // If isCloudServiceRunning is set, the close dialog is shown; otherwise the service
                // starts for the current user.
                final boolean isAutoSyncStart = ConfigPrefs.getInstance().getBoolean("hasCheck", false);
                // The dialog is built, with activity.adapter, on every row 2 tap, although only
                // the first branch shows it.
                final SyncCloudDialog dialog = new SyncCloudDialog(activity,activity.adapter);
                if(!isAutoSyncStart && !AppState.isCloudServiceRunning) {
                    dialog.setWindowSize(AppState.screenWidth, AppState.screenHeight);
                    dialog.show();
                }else {
                    if(AppState.isCloudServiceRunning) {
                        MenuHelper.showCloseCloudDialog();
                        
                    }else {
                        // refreshList follows the service start, so the list is redrawn
                        // afterwards.
                        MenuHelper.startC2dmService(activity.userName);
                        activity.refreshList();
                    }
                }
                break;
            }
            case 3: {
                UserCenterActivity.openAppOrUrl(activity, "com.huawei.dbank.v7", AppState.cloudHomeUrl);
                break;
            }
            case 4: {
                UserCenterActivity.openAppOrUrl(activity, "com.hotalk", "http://www.hotalk.com");
                break;
            }
            case 5: {
                UserCenterActivity.openAppOrUrl(activity, "com.huawei.appmarket", "http://a.hicloud.com");
                break;
            }
            default:
                break;
        }
    }
}
