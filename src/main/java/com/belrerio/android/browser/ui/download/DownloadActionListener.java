/*
 * Handles taps on the action label of a group-0 download row. The tapped item is read from the
 * view's tag, which DownloadAdapter.getChildView sets, and is stored in the shared
 * adapter.selectedItem. Depending on its status, the item goes to finishDownload (status 1), is
 * queued again (status 4) or is resumed (status 5), and any other status is ignored. After a queue
 * or resume, the row is repainted in place through the views the adapter stored on the item,
 * without rebuilding the list.
 */
package com.belrerio.android.browser.ui.download;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

final class DownloadActionListener implements View.OnClickListener {
    final DownloadAdapter adapter;

    DownloadActionListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Every branch below reads the item back from this shared field, so it always refers to
        // the label tapped most recently.
        adapter.selectedItem = (DownloadItem) v.getTag();
        if ((adapter.selectedItem == null)
                || (adapter.downloadManager == null))
            return;
        // Status 1 rows carry the download_pause label; the tap only calls finishDownload, and no
        // repainting happens in this listener.
        if (adapter.selectedItem.getStatus() == 1) {
            adapter.downloadManager.finishDownload(adapter.selectedItem);
        } else if (adapter.selectedItem.getStatus() == 4) {
            // Status 4 rows carry the download_continue label; after requeueing, the row is
            // switched to the same look that getChildView gives status 1: pause label, rate text
            // and bar_down progress color.
            adapter.downloadManager.addToQueue(adapter.selectedItem);

            // The item's views are set only when getChildView binds the row, so a null size view
            // means there is nothing to repaint.
            if (adapter.selectedItem != null &&
                    adapter.selectedItem.getDownRate() != null) {
                // Shows downloaded over total, for example formatSize(downLen, false) + "/" +
                // formatSize(length, true), the same format getChildView uses.
                adapter.selectedItem.getDownRate().setText(DownloadTaskManager.formatSize(adapter.selectedItem.getDownLen(), false) + "/" + DownloadTaskManager.formatSize(adapter.selectedItem.getLength(), true));
                adapter.selectedItem.getCancelText().setText(R.string.download_pause);
                if (AppState.isApkScanEnabled && adapter.selectedItem.name.toLowerCase().endsWith(".apk")) {
                    adapter.selectedItem.getStatusIcon().setBackgroundResource(R.drawable.download_pause);
                } else {
                    adapter.selectedItem.getStatusIcon().setBackgroundResource(R.drawable.download_file_downloading);
                }
                adapter.selectedItem.getRateText().setText(adapter.selectedItem.getRate());
                // Bar width is screen width scaled by downLen/length, and is 0 when either value
                // is 0.
                DownloadAdapter.setProgressWidth(adapter.selectedItem.getProgressBar(), adapter.selectedItem.getDownLen(), adapter.selectedItem.getLength());
                adapter.selectedItem.getProgressBar().setBackgroundColor(adapter.context.getResources().getColor(R.color.bar_down));
            }

        } else if ((adapter.selectedItem.getStatus() == 5)) {
            // The name before any rename is kept so the end of this branch can tell whether the
            // displayed name changed.
            String oldName = adapter.selectedItem.name;
            // Fail type 1 picks a unique file name in src before resuming. The fail type is reset
            // to -1 only when external storage is mounted.
            if(adapter.selectedItem.getFailType() == 1L){
                adapter.selectedItem.name = DownloadTaskManager.makeUniqueFileName(adapter.selectedItem.src, adapter.selectedItem.name);
                BrowserUtils.updateExternalStorageState();
                if(AppState.sdCardAvailable) adapter.selectedItem.setFailType(-1);
            }
            // Resuming happens after the possible rename, so the manager receives the item with
            // its new name.
            adapter.downloadManager.resumeDownload(adapter.selectedItem);
            if (adapter.selectedItem != null &&
                    adapter.selectedItem.getDownRate() != null) {
                adapter.selectedItem.getDownRate().setText(DownloadTaskManager.formatSize(adapter.selectedItem.getDownLen(), false) + "/" + DownloadTaskManager.formatSize(adapter.selectedItem.getLength(), true));
                adapter.selectedItem.getCancelText().setText(R.string.download_pause);

                // Unlike the status-4 branch, an .apk here gets download_downloading as its icon
                // rather than download_pause.
                if (AppState.isApkScanEnabled && adapter.selectedItem.name.toLowerCase().endsWith(".apk")) {
                    adapter.selectedItem.getStatusIcon().setBackgroundResource(R.drawable.download_downloading);

                } else {
                    adapter.selectedItem.getStatusIcon().setBackgroundResource(R.drawable.download_file_downloading);
                }
                adapter.selectedItem.getRateText().setText(adapter.selectedItem.getRate());
                DownloadAdapter.setProgressWidth(adapter.selectedItem.getProgressBar(), adapter.selectedItem.getDownLen(), adapter.selectedItem.getLength());
                adapter.selectedItem.getProgressBar().setBackgroundColor(adapter.context.getResources().getColor(R.color.bar_down));
                // A changed name needs the whole list redrawn, because the name view is not
                // refreshed above; the old name is trimmed before the comparison.
                if (!oldName.trim().equals(adapter.selectedItem.name)) adapter.notifyDataSetChanged();
            }

        }

    }
}
