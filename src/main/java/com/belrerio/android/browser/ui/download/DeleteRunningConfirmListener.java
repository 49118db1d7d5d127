/*
 * Handles OK in the dialog that ButtonClickListener shows for an item whose status is not 2. It
 * cancels the selected item's download, deleting the file only when the checkbox is checked, then
 * rebuilds the list.
 */
package com.belrerio.android.browser.ui.download;

import android.content.DialogInterface;

final class DeleteRunningConfirmListener implements DialogInterface.OnClickListener {
    DeleteRunningConfirmListener(DownloadActivity activity) {
        this.activity = activity;
    }

    final DownloadActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.downloadManager != null && activity.selectedItem != null) {
            // Playback stops only when this item is the one playing, marked by play status "1".
            if (activity.selectedItem.getPlayStatus().equals("1")) {
                DownloadAdapter.mediaPlayer.stop();
                DownloadAdapter.mediaPlayer.mediaItem = null;
            }
            if (activity.deleteFileCheckBox != null && activity.deleteFileCheckBox.isChecked()) {
                activity.downloadManager.cancelDownload(activity.selectedItem, true);
            } else {
                activity.downloadManager.cancelDownload(activity.selectedItem, false);
            }
            activity.refreshList();
        }
    }
}
