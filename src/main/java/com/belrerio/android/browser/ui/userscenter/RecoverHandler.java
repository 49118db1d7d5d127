/*
 * Runs a restore as a chain of messages on the restore screen. 8 posts the download request for
 * the selected categories, 9 passes this handler to UserDataManager.startImport, and 100 or 10/101
 * end the run as success or failure. 12 deletes the downloaded file, and 102 shows msg.obj as a
 * toast.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.storage.FileStorage;

final class RecoverHandler extends Handler {
	final RecoverToLocalActivity activity;

	RecoverHandler(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 8:
			String downloadData = "token=" + AppState.lastCookie + "&synitem=";
			// Positions map to synitem names: selecting "0" and "2" gives
			// token=<cookie>&synitem=bookmark,readlist, before the trailing comma is cut. At least
			// one selection is needed, since otherwise the cut would remove the = of synitem=.
			if (RecoverToLocalActivity.selectedItems.contains("0")) {
				downloadData += "bookmark,";
			}
			if (RecoverToLocalActivity.selectedItems.contains("1")) {
				downloadData += "gzcontent,gzfavorites,";
			}
			if (RecoverToLocalActivity.selectedItems.contains("2")) {
				downloadData += "readlist,";
			}
			if (RecoverToLocalActivity.selectedItems.contains("3")) {
				downloadData += "quicklink,";
			}
			// drop the trailing comma
			downloadData = downloadData.substring(0, downloadData.length() - 1);
			String downloadUrl = ConfigManager.getInstance().downloadUrl;
			UserDataManager.getInstance();
			// The download goes to the temp file that ImportThread reads. downloadCallback gets
			// progress and completion.
			DownloadTaskManager.createPostRequest(activity.downloadCallback, downloadUrl, UserDataManager.getTempDirectory(),
			        "/temp_download.html", downloadData);
			RecoverToLocalActivity.statusText = activity.getString(R.string.recover_status_backup_loading);
			break;
		case 9:
			UserDataManager.getInstance().startImport(this);
			break;
		case 100:
			if (AppState.currentActivity instanceof RecoverToLocalActivity) {
				if (activity.isRecovering) {
					RecoverToLocalActivity.statusText = activity.getString(R.string.recover_status_backup_comp);
					activity.releaseWakeLock();
					activity.isRecovering = false;
				}
				ConfigPrefs.setLong("last_recoverdate", RecoverToLocalActivity.currentDate());
				activity.progressDialog.dismiss();
				activity.successDialog.show();
				// Rereads local counts only; the cloud counts are left as they were.
				activity.adapter.refreshCounts();
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 10: // download error
		case 101:
			if (AppState.currentActivity instanceof RecoverToLocalActivity) {
				// isRecovering, set by the confirm dialog, makes the status text update and wake
				// lock release happen once per run.
				if (activity.isRecovering) {
					RecoverToLocalActivity.statusText = activity.getString(R.string.recover_status_backup_failed);
					activity.releaseWakeLock();
					activity.isRecovering = false;
				}
				activity.progressDialog.dismiss();
				activity.failDialog.show();
			}
			break;
		case 102:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		case 12:
			FileStorage.deleteRecursively(UserDataManager.getInstance().getDownloadFilePath());
			break;
		default:
			break;
		}
	}
}
