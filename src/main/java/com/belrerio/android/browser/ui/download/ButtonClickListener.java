/*
 * Routes clicks from the download screen's bottom bar, list rows and long-press popup to actions
 * on the owning DownloadActivity, switching on the clicked view's id. It reads and writes the
 * activity's shared state: selectedItem, deleteFileCheckBox, popupWindow and downloadManager. The
 * delete and clear actions create a new checkbox before calling setTopBarColor, because the
 * confirm dialogs shown there use that box as their body and their listeners read it.
 */
package com.belrerio.android.browser.ui.download;

import android.view.View;
import android.widget.CheckBox;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.util.BrowserUtils;

final class ButtonClickListener implements View.OnClickListener {
    ButtonClickListener(DownloadActivity owner) {
        activity = owner;
    }

    final DownloadActivity activity;

    @Override
    public final void onClick(View view) {
        // Any open popup is closed first, whatever was clicked; the activity's popupWindow field
        // still holds its reference, which later cases test.
        BrowserUtils.dismissPopup(activity.popupWindow);
        switch (view.getId()) {
        case R.id.cancelText: {
            // Open the file, if possible.
            activity.selectedItem = (DownloadItem) view.getTag();
            if (activity.selectedItem != null) {
                if (BrowserUtils.endsWithAny(FileTypes.IMAGE_EXTENSIONS, activity.selectedItem.name)) {
                    activity.openDownloadItem(activity.selectedItem);
                } else if (BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS, activity.selectedItem.name) || BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS, activity.selectedItem.name)) {
                    activity.openDownloadItem(activity.selectedItem);
                } else if (activity.selectedItem.name.toLowerCase().endsWith(".apk")) {
                    activity.openDownloadItem(activity.selectedItem);
                } else {
                    // Any other file type shows the details view instead, and only when a manager
                    // exists.
                    if (activity.downloadManager != null) {
                        activity.downloadManager.showFileDetails(activity.selectedItem);
                    }
                }
            }
            break;
        }
        case R.id.home_sub_bottom_clear_relativeLayout: {
            if (activity.reDownloadList != null && activity.reDownloadList.size() > 0) {
                // A new box each time starts unchecked, so an earlier choice is not carried over;
                // type 1 shows the delete-all dialog.
                activity.deleteFileCheckBox = new CheckBox(activity);
                activity.deleteFileCheckBox.setPadding(BrowserUtils.dpIntToPx(50, activity), 0, 0, 0);
                activity.deleteFileCheckBox.setText(R.string.download_deleteFile);
                activity.setTopBarColor(1);
            }
            break;
        }
        case R.id.home_sub_bottom_return_relativeLayout: {
            activity.finish();
            break;
        }
        case R.id.download_delete: {
            // This acts only once a long-press popup has been built. Status 2 picks dialog type 7,
            // handled by DeleteStoppedConfirmListener, and any other status picks type 6, handled
            // by DeleteRunningConfirmListener.
            if (activity.popupWindow != null) {
                activity.deleteFileCheckBox = new CheckBox(activity);
                if (activity.deleteFileCheckBox != null) {
                    activity.deleteFileCheckBox.setPadding(BrowserUtils.dpIntToPx(50, activity), 0, 0, 0);
                    activity.deleteFileCheckBox.setText(R.string.download_deleteFile);

                    if (activity.selectedItem != null) {
                        if (activity.selectedItem.getStatus() == 2) {
                            activity.setTopBarColor(7);
                        } else {
                            activity.setTopBarColor(6);
                        }
                    }
                }
            }

            break;
        }
        case R.id.download_details: {
            if (activity.popupWindow != null && activity.downloadManager != null && activity.selectedItem != null) {
                activity.downloadManager.showFileDetails(activity.selectedItem);
            }
            break;
        }
        case R.id.download_reload: {

            if (activity.selectedItem != null && activity.popupWindow != null && activity.downloadManager != null) {
                // If this item is the one playing, the shared player is stopped and cleared before
                // its task is reset.
                if (activity.selectedItem.getPlayStatus().equals("1")) {
                    DownloadAdapter.mediaPlayer.stop();
                    activity.selectedItem.setPlayStatus("0");
                    DownloadAdapter.mediaPlayer.mediaItem = null;
                }
                // The kill status is set before either restart. Status 2 goes through restartTask
                // and any other status through restartDownload, then the list is rebuilt.
                if (activity.selectedItem.getStatus() == 2) {
                    activity.downloadManager.setKillStatusByName(activity.selectedItem);
                    activity.downloadManager.restartTask(activity.selectedItem, false);
                } else {
                    activity.downloadManager.setKillStatusByName(activity.selectedItem);
                    activity.downloadManager.restartDownload(activity.selectedItem, false);
                }
                activity.refreshList();
            } else {
                BrowserUtils.noOp();
            }

            break;
        }
        }
    }
}
