/*
 * Applies two checkbox choices from a confirm dialog to app-wide settings when the positive button
 * is pressed. Each box is compared with a flag in AppState, and only a changed value triggers an
 * update and a save through SettingManager.instance.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.menu.MenuHelper;

final class ClearConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;
	private final CheckBox clearHistoryBox;
	private final CheckBox clearInputBox;
	
	ClearConfirmClickListener(SettingManager settingmanager, CheckBox checkbox, CheckBox checkbox1) {
		manager = settingmanager;
		clearHistoryBox = checkbox;
		clearInputBox = checkbox1;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		// Only -1, DialogInterface.BUTTON_POSITIVE, applies the boxes; any other button just
		// closes the dialog.
		switch (i) {
		case -1:
			boolean isClearHistory = clearHistoryBox.isChecked();
			if (isClearHistory != AppState.isFastPageBarEnabled) {
				// 记录历史
				MenuHelper.toggleMenuOption(AppState.currentActivity);
				// Saved after the toggle call, so it records whatever state that call leaves
				// behind.
				SettingManager.instance.saveSettingValue(0x20, String.valueOf(AppState.isFastPageBarEnabled)); // 保存设置
			}
			boolean isClearInput = clearInputBox.isChecked();
			if (isClearInput != AppState.isVolumeKeyPagingEnabled) {
				// 智能输入
				AppState.isVolumeKeyPagingEnabled = isClearInput;
				SettingManager.instance.saveSettingValue(0x141, String.valueOf(AppState.isVolumeKeyPagingEnabled)); // 保存设置
			}
			break;
		}
	}
}
