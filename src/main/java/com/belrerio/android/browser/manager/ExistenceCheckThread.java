/*
 * Runs the security scan of one finished download on its own thread and sends the result as a
 * message on the given handler, whose thread then does the follow-up.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Scans a downloaded file with the security SDK off the UI thread and reports to the download
 * handler: 101 = safe, 105 = unsafe (each with the task).
 */
final class ExistenceCheckThread extends Thread {
    final DownloadTaskManager manager;
    private final DownloadItem task;
    private final Handler handler;

    ExistenceCheckThread(DownloadTaskManager manager, DownloadItem task, Handler handler) {
        this.manager = manager;
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Without a handler there is nowhere to report to, so the scan is not run at all.
        if (handler == null) {
            return;
        }
        // checkSecurity answers true when the file is unsafe.
        if (!BrowserUtils.checkSecurity(1, task.src + task.name)) {
            // The path is src followed directly by name, so src is expected to end with a
            // separator.
            handler.sendMessage(handler.obtainMessage(101, task));
        } else {
            handler.sendMessage(handler.obtainMessage(105, task));
        }
    }
}
