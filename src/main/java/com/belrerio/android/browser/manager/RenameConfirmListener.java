/*
 * Confirm button of the "already downloaded" dialog: closes it, tells the user the new name was
 * added, then restarts the existing item through DownloadTaskManager.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.DownloadItem;

/** The URL is already downloaded and the user wants it again: download it anew under a free name. */
final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final DownloadTaskManager manager;
    private final String newName;
    private final DownloadItem itemExist;

    RenameConfirmListener(DownloadTaskManager manager, String newName, DownloadItem itemExist) {
        this.manager = manager;
        this.newName = newName;
        this.itemExist = itemExist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The toast is skipped without a current activity or a non-empty name; its text is the
        // name followed by the list string.
        if (AppState.currentActivity != null && newName != null && !"".equals(newName)) {
            Toast.makeText(AppState.currentActivity, newName
                    + AppState.currentActivity.getString(R.string.has_download_list), Toast.LENGTH_SHORT).show();
        }
        // The restart runs even when no toast was shown.
        manager.restartTask(itemExist, true);
    }
}
