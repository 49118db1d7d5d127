/*
 * Click listener for the play button in a player prompt. It closes the dialog, and if one of the
 * two player packages is installed it hands the target to
 * BrowserActionManager.checkFirstTimePlayer. Otherwise it helps the user get the player: a toast
 * if the APK is already downloading, the existing download if a task exists, or the owner's
 * download dialog.
 */
package com.belrerio.android.browser.util;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.DownloadItem;

final class PlayerLaunchClickListener implements View.OnClickListener {
    final PlayerDialogHelper owner;
    private final AlertDialog dialog;
    private final String target;

    PlayerLaunchClickListener(PlayerDialogHelper playerdialoghelper,
                              AlertDialog alertdialog, String s) {
        owner = playerdialoghelper;
        dialog = alertdialog;
        target = s;
    }

    public final void onClick(View view) {
        // Dismissing only when showing lets the click still work if the dialog was already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Either package name counts as installed; the download path runs only when both are
        // absent.
        if (!BrowserUtils.isPackageInstalled(AppState.currentActivity,
                "com.tiantian.android.player")
                && !BrowserUtils.isPackageInstalled(AppState.currentActivity,
                "com.tiantian.android.player.app")) {
            DownloadTaskManager downloadTaskManager = new DownloadTaskManager(
                    AppState.currentActivity);
            // The running-download check comes first, so a second tap during the download shows a
            // toast instead of starting or opening anything.
            if (downloadTaskManager
                    .isDownloading(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"))) {
                Toast.makeText(AppState.currentActivity, R.string.downloading_tplayer, Toast.LENGTH_LONG).show();
            } else {
                // 点击播放时,先判断任务列表中是否已有该任务
                // 如果有,打开本地文件
                // 如果没有,弹出下载对话框。
                DownloadItem task = downloadTaskManager.getRedownloadTask(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"));
                if (task != null) {
                    downloadTaskManager.openDownloadedFile(task);
                } else {
                    owner
                            .showDownloadDialog(
                                    AppState.currentActivity);
                }
            }
            return;
        } else {
            BrowserActionManager.getInstance().checkFirstTimePlayer(target);
        }
    }
}
