/*
 * Confirm button of the "still in the list" dialog that closes the dialog and passes the existing
 * item to DownloadTaskManager.restartDownload.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.module.DownloadItem;

/**
 * The URL is still in the download list and the user wants it again: download it again under a
 * free name (restartDownload shows the "added" toast).
 */
final class RenameRefreshListener implements DialogInterface.OnClickListener {
    final DownloadTaskManager manager;
    private final DownloadItem itemExist;

    RenameRefreshListener(DownloadTaskManager manager, String newName, DownloadItem itemExist) {
        this.manager = manager;
        this.itemExist = itemExist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before the restart so the dialog is gone when the toast appears.
        dialog.dismiss();
        manager.restartDownload(itemExist, true);
    }
}
