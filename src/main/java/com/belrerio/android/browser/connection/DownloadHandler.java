/*
 * Turns message codes from download work into calls on one DownloadTaskManager, so view and state
 * updates for download items run on this handler's thread. For most codes msg.obj must be the
 * DownloadItem concerned; codes 33, 34 and 42 carry nothing and only show a toast. Codes 2 and 5
 * clear the static downloading flag before completing or failing the item, while code 0 marks an
 * error and leaves the flag alone.
 */
package com.belrerio.android.browser.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.ui.download.DownloadAdapter;

public final class DownloadHandler extends Handler {
    /**
     * Used only for the code 33 toast and may be null; every other toast goes through
     * AppState.currentActivity instead.
     */
    private Context context;
    DownloadTaskManager downloadManager = null;

    public DownloadHandler(Context context, DownloadTaskManager manager) {
        this.context = context;
        this.downloadManager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        DownloadItem item;
        switch (msg.what) {
            // Code 0 only marks the error; code 5 below also clears the downloading flag before
            // calling markFailed.
            case 0:
                item = (DownloadItem) msg.obj;
                downloadManager.markDownloadError(item);
                break;
            case 1:
                item = (DownloadItem) msg.obj;
                downloadManager.showDownloadingView(item);
                break;
            case 2:
                // The flag is cleared before completeDownload runs, so that method already sees it
                // as false.
                DownloadTaskManager.setDownloadingFlag(false);
                item = (DownloadItem) msg.obj;
                downloadManager.completeDownload(item);
                break;
            case 3:
                item = (DownloadItem) msg.obj;
                downloadManager.showWaitingView(item);
                break;
            case 4:
                item = (DownloadItem) msg.obj;
                downloadManager.showPausedView(item);
                break;
            case 5:
                DownloadTaskManager.setDownloadingFlag(false);
                item = (DownloadItem) msg.obj;
                downloadManager.markFailed(item);
                break;
            case 6:
                item = (DownloadItem) msg.obj;
                DownloadTaskManager.showPlayButton(item);
                break;
            // Codes 33 and 34 differ in which context shows the toast: the constructor's context
            // or the current activity.
            case 33:
                if (context != null) {
                    Toast.makeText(context, R.string.sdCard_outofmemory, Toast.LENGTH_LONG).show();
                }
                break;
            case 34:
                if (AppState.currentActivity != null) {
                    Toast.makeText(AppState.currentActivity, R.string.sd_Unavailable, Toast.LENGTH_LONG).show();
                }
                break;
            case 35:
                item = (DownloadItem) msg.obj;
                downloadManager.refreshNameView(item);
                break;
            case 39:
                item = (DownloadItem) msg.obj;
                downloadManager.saveStateOnly(item);
                break;
            case 40:
                if (AppState.currentActivity != null) {
                    Toast.makeText(AppState.currentActivity, R.string.unsupported_breakpoint, Toast.LENGTH_LONG).show();
                }
                item = (DownloadItem) msg.obj;
                // Play status is compared and set as the strings "1" and "0", and a null status
                // throws here. When the status is "1", the shared media player is stopped and the
                // status reset before the download restarts.
                if (item.getPlayStatus().equals("1")) {
                    DownloadAdapter.mediaPlayer.stop();
                    item.setPlayStatus("0");
                }
                downloadManager.restartDownload(item, false);
                break;
            case 41:
                item = (DownloadItem) msg.obj;
                // Like the other toasts, this one is skipped when currentActivity is null.
                if (AppState.currentActivity != null) {
                    Toast.makeText(AppState.currentActivity, item.name + AppState.currentActivity.getString(R.string.has_download_list), Toast.LENGTH_LONG).show();
                }
                // The notification and name refresh run even when the toast is skipped.
                downloadManager.showNotification(item, false);
                downloadManager.refreshNameView(item);
                break;
            case 42:
                if (AppState.currentActivity != null) {
                    Toast.makeText(AppState.currentActivity, R.string.file_notfound, Toast.LENGTH_LONG).show();
                }
                break;
            case 101:
                item = (DownloadItem) msg.obj;
                downloadManager.markKillSafe(item);
                break;
            case 105:
                item = (DownloadItem) msg.obj;
                downloadManager.markKillUnsafe(item);
                break;
            // Nothing happens when the kill text is null or when the kill status is none of 101,
            // 105, 110 and 3. The outer codes 101 and 105 are separate messages that mark those
            // states.
            case 1115:
                item = (DownloadItem) msg.obj;
                if (item.getKillText() != null) {
                    switch (item.getKillStatus()) {
                        case 101:
                            downloadManager.showKillSafeView(item);
                            break;
                        case 105:
                            downloadManager.showKillUnsafeView(item);
                            break;
                        case 110:
                            DownloadTaskManager.setKillingText(item);
                            break;
                        case 3:
                            downloadManager.showKillFailView(item);
                            break;
                    }
                }
                break;
            case 1121:
                item = (DownloadItem) msg.obj;
                downloadManager.resumeDownload(item);
                break;
        }
    }
}
