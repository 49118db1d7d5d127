/*
 * Handles OK in the delete-all dialog when a download manager exists. It stops the shared media
 * player and clears its item, then restores the redownload list, passing whether the delete-file
 * box is checked, and rebuilds the list.
 */
package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    DeleteAllConfirmListener(final DownloadActivity owner) {
        activity = owner;
    }

    final DownloadActivity activity;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (activity.downloadManager != null) {

            DownloadAdapter.mediaPlayer.stop();
            DownloadAdapter.mediaPlayer.mediaItem = null;
            // A missing box counts as unchecked.
            if (activity.deleteFileCheckBox != null && activity.deleteFileCheckBox.isChecked()) {
                activity.downloadManager.restoreRedownloadList(true);
            } else {
                activity.downloadManager.restoreRedownloadList(false);
            }

            activity.refreshList();
        }
    }
}
