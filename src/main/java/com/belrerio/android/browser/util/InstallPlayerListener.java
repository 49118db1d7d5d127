/*
 * Dialog button listener for installing the player APK. It dismisses the dialog and reuses a
 * finished download if its file is still on disk. Otherwise it cancels any stale task and opens
 * the save dialog for a fresh download.
 */
package com.belrerio.android.browser.util;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.ui.imagesave.DownloadTask;

import java.io.File;

final class InstallPlayerListener implements DialogInterface.OnClickListener {
	final PlayerDialogHelper owner;
	private final DownloadTask downloader;

	InstallPlayerListener(PlayerDialogHelper playerdialoghelper,
			DownloadTask taskDownloader) {
		owner = playerdialoghelper;
		downloader = taskDownloader;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		DownloadTaskManager downloadTaskManager = new DownloadTaskManager(
				AppState.currentActivity);
		// 点击下载时,先判断任务列表中是否已有该任务
		// 如果有,再判断本地文件是否存在,如果存在就打开本地文件
		// 如果不存在,就删除任务,下载新的apk。
		DownloadItem item = downloadTaskManager
				.getRedownloadTask(ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"));
		// The task lookup and the save dialog both use the same host-mapped APK address, so they
		// refer to one download.
		if (item != null) {
			// src is joined directly to name, so it must already end with a path separator for the
			// file check to find the download.
			String saveFile = item.src + item.name;
			File file = new File(saveFile);
			if (file.exists()) {
				// 存在已下载Player,直接打开Player
				downloadTaskManager.openDownloadedFile(item);
				return;
			} else {
				// 文件不存在,删除下载任务,重新下载
				boolean needReDownload = false;
				downloadTaskManager.cancelDownload(item, needReDownload);
			}
		}
		downloader.showSaveDialog(
				ConfigManager.mapHosts("http://www.player-host.example/clientsetup/TPlayer_armv7_neon_009.apk"), null);
	}
}
