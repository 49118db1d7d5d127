/*
 * Handles the back and confirm buttons of FileManagerActivity. Back closes the file manager, first
 * returning to SettingActivity and clearing folder-picking mode if that mode was on. Confirm saves
 * the shown folder, with a trailing slash, as setting 16 when it is writable, clears the mode and
 * returns to settings. Otherwise it shows a toast and leaves the file manager open.
 */
package com.belrerio.android.browser.ui.fileManager;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.setting.SettingActivity;

final class FileManagerClickListener implements View.OnClickListener {
	final FileManagerActivity activity;

	FileManagerClickListener(final FileManagerActivity fileManagerActivity) {
		activity = fileManagerActivity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = null;
		if (v == activity.goBackButton) {
			if (AppState.isPluginEnabled) {
				AppState.isPluginEnabled = false;
				intent = new Intent();
				intent.setClass(activity, SettingActivity.class);
				activity.startActivity(intent);
			}
			activity.finish();
		} else if (v == activity.sureButton) {

			// A trailing '/' is appended, so "/sdcard/Download" is checked and stored as
			// "/sdcard/Download/".
			String path = activity.pathEdit.getText().toString() + "/";
			if (FileStorage.isDirWritable(path)) {
				AppState.isPluginEnabled = false;
				final SettingManager settingManager = SettingManager.getInstance(activity);
				settingManager.saveSettingValue(16, path);

				intent = new Intent();
				intent.setClass(activity, SettingActivity.class);
				activity.startActivity(intent);
				activity.finish();

			} else {
				Toast.makeText(activity, activity.getString(R.string.setting_download_path_protect), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
