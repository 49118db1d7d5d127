/*
 * Cancels the running cloud bookmark download or upload when its dialog is cancelled. A flag fixed
 * at construction picks the direction. It sets the matching cancelled flag on the owner, cancels
 * the owner's task if there is one, and shows a long toast.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

/**
 * 云书签下载/上传对话框取消事件.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final BrowserActionManager owner;
    /**
     * True selects the download side, false the upload side.
     */
    private final boolean downloading;
    private final Resources res;
    DownloadCancelListener(BrowserActionManager owner, boolean flagDownload,
            Resources res) {
        this.owner = owner;
        downloading = flagDownload;
        this.res = res;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (downloading) {
            // Set before the task check and regardless of its result, so the cancel is recorded
            // even while downloadTask is still null.
            owner.isDownloadCancelled = true;
            if (owner.downloadTask != null) {
                owner.downloadTask.cancel();
            }
            Toast.makeText(AppState.currentActivity,
                    res.getString(
                            R.string.cloud_bookmark_download_cancle),
                    Toast.LENGTH_LONG).show();
        } else {
            // Mirrors the download branch: the flag is recorded first, then the task is cancelled
            // only if it exists.
            owner.isUploadCancelled = true;
            if (owner.uploadTask != null) {
                owner.uploadTask.cancel();
            }
            Toast.makeText(AppState.currentActivity,
                    res.getString(
                            R.string.cloud_bookmark_upload_cancle),
                    Toast.LENGTH_LONG).show();
        }
    }
}
