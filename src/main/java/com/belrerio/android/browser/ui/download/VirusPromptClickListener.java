package com.belrerio.android.browser.ui.download;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.DownloadItem;

/**
 * Opens the item's virusUrl only when its kill status is 105. Other items and untagged views are
 * ignored.
 */
final class VirusPromptClickListener implements View.OnClickListener {
    VirusPromptClickListener(DownloadActivity activity) {
        this.activity = activity;
    }
    final DownloadActivity activity;

    @Override
    public final void onClick(View view) {
        DownloadItem downloadItem = (DownloadItem) view.getTag();

        if (downloadItem != null && downloadItem.getKillStatus() == 105) {
            // An open menu is closed first. The page index becomes 1 when links open in a new
            // window (setting 14) or bookmark mode is on, which it also turns off; otherwise 0.
            if (AppState.isMenuOpen) {
                if (BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode) {
                    AppState.pageIndex = 1;
                    AppState.isBookmarkMode = false;
                } else {
                    AppState.pageIndex = 0;
                }
                AppState.isMenuOpen = false;
            }
            activity.openUrl(2, downloadItem.virusUrl);
        }
    }
}
