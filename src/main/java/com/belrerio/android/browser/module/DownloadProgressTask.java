/*
 * Timer task that, while the network is up, recomputes a download's completed bytes each tick and
 * reports progress or completion to it.
 */
package com.belrerio.android.browser.module;

import com.belrerio.android.browser.appcontext.AppState;

import java.util.TimerTask;

/**
 * 更新进度任务
 */
final class DownloadProgressTask extends TimerTask {
    final DownloadItem item;
    DownloadProgressTask(DownloadItem item) {
        this.item = item;
    }
    @Override
    public final void run() {
        if (AppState.isNetworkAvailable) {
            boolean allFinished = item.finished == item.threadCount; // read before the offsets, so they are final
            int complete = item.getCompleteLength();
        	// Done when a non-zero total is matched exactly or every segment thread reported
        	// finished; otherwise progress is reported only until the item is flagged finished.
        	if ((item.totalLength != 0 && complete == item.totalLength && complete != 0)
        	        || allFinished) {
                item.cancelTimerTask();
                item.onProgressChanged(complete, item.totalLength, true, false);
            } else if(!item.itemFinished){
                item.onProgressChanged(complete, item.totalLength, false, false);
            }
        }else{
            item.cancelTimerTask();
            item.onReceiveMessage(5);
        }
    }
}
