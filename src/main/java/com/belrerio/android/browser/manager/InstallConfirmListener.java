/*
 * Button listener that, once the user confirms, closes the dialog and hands the stored task to
 * DownloadTaskManager.openDownloadedFile.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.module.DownloadItem;

/** "Download finished, install?" confirmed: hands the finished APK to the installer. */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final DownloadTaskManager manager;
    private final DownloadItem task;

    InstallConfirmListener(DownloadTaskManager manager, DownloadItem task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before the file is opened so the dialog does not stay behind the next screen.
        dialog.dismiss();
        manager.openDownloadedFile(task);
    }
}
