/*
 * Handler that carries DownloadTaskManager's UI follow-ups onto its own thread, where the paused
 * view and the toast are shown.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.ui.download.DownloadActivity;

/**
 * UI follow-ups of DownloadTaskManager: 1 = a paused task (sent 1 s after finishDownload, when
 * its threads have stopped) is shown as paused; 42 = the file to open is missing.
 */
final class ResultHandler extends Handler {
    final DownloadTaskManager manager;

    ResultHandler(DownloadTaskManager manager) {
        // The default constructor binds to the looper of the thread creating it, so it must be
        // created on the UI thread for these UI calls.
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // The message object is the paused task.
            manager.showPausedView((DownloadItem) msg.obj);
            // The list is refreshed only when the download screen is in front.
            if (AppState.currentActivity instanceof DownloadActivity) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }
            break;
        case 42:
            // No toast without a current activity.
            if (AppState.currentActivity != null) {
                Toast.makeText(AppState.currentActivity, R.string.file_notfound, Toast.LENGTH_LONG).show();
            }
            break;
        // Other codes are ignored.
        default:
            break;
        }
    }
}
