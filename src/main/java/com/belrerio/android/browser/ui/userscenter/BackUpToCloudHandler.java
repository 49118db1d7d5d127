/*
 * Drives a backup run as a sequence of messages. 7 starts the export of the selected items, 6
 * uploads the exported file through UploadManager with this handler as the item's listener, and
 * 100 or 5/101 end the run as success or failure. 4, 2 and 12 delete the upload file, and 4 also
 * cancels a running upload.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.UploadManager;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.UploadItem;
import com.belrerio.android.browser.service.storage.FileStorage;

final class BackUpToCloudHandler extends Handler {
	final BackUpToCloudActivity activity;
	BackUpToCloudHandler(BackUpToCloudActivity backUpToCloudActivity) {
		activity = backUpToCloudActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			UploadManager uploadTaskManager = UploadManager.getInstance(activity);
			UploadItem uploadItem = new UploadItem(activity);
			uploadItem.setHandler(this);
			// The task is kept on the activity so that message 4 can cancel it.
			activity.uploadTask = uploadTaskManager.createTask(ConfigManager.getInstance().uploadUrl,
			        UserDataManager.getInstance().getUploadFilePath(), uploadItem);
			BackUpToCloudActivity.statusText = activity.getString(R.string.backup_status_backup_loading);
			break;
		case 7:
			UserDataManager.getInstance().startExport(activity.handler, AppState.lastCookie, BackUpToCloudActivity.selectedItems);
			break;
		case 4:
			if (activity.uploadTask != null) {
				activity.uploadTask.cancel();
			}
			FileStorage.deleteRecursively(UserDataManager.getInstance().getUploadFilePath());
			break;
		case 100:
			// Results are applied only while the backup screen is in front; isBackingUp makes the
			// status text update and wake lock release happen once per run.
			if(AppState.currentActivity instanceof BackUpToCloudActivity){
				if(activity.isBackingUp){
				BackUpToCloudActivity.statusText = activity.getString(R.string.backup_status_backup_comp);
				activity.releaseWakeLock();
				activity.isBackingUp=false;
				}
				ConfigPrefs.setLong("last_backupdate", BackUpToCloudActivity.currentDate());
				activity.progressDialog.dismiss();
				activity.successDialog.show();
				// The redraw right after still shows the old cloud counts; the new ones are drawn
				// when BackUpCountHandler gets the reply.
				activity.adapter.requestCloudCounts();
				activity.adapter.notifyDataSetChanged();	
			}
			break;
		// A failure records no backup date, unlike case 100.
		case 5: // upload error
		case 101:
			if(AppState.currentActivity instanceof BackUpToCloudActivity){
				if(activity.isBackingUp){
				BackUpToCloudActivity.statusText = activity.getString(R.string.backup_status_backup_failed);
				activity.releaseWakeLock();
				activity.isBackingUp=false;
				}
				activity.progressDialog.dismiss();
				activity.failDialog.show();			
			}
			break;
		case 102:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		case 2:
		case 12: // retry declined
			FileStorage.deleteRecursively(UserDataManager.getInstance().getUploadFilePath());
			break;
		default:
			break;
		}
	}
}
