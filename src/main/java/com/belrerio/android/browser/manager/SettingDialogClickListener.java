/*
 * Handles the buttons of the user agent dialog: neutral (-3) starts a user agent update for that
 * dialog, positive (-1) applies the selection, and the others do nothing.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class SettingDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;

	SettingDialogClickListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		switch (i) {
		case -3:
			SettingManager.startUaUpdate(manager, dialog);
			break;
		case -1:
			// Reads the manager's fields at click time and passes 0 as the checked id, so those
			// fields must be set before the dialog is shown.
			SettingManager.applyUserAgentSelection(manager, manager.currentSetting, manager.uaLayout, manager.selectFromGroup, 0, manager.refreshOnClose);
			break;
		default:
			break;
		}
	}
}
