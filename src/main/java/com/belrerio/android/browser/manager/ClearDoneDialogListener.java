/*
 * Clears the selected data items for any button of its dialog, then posts message 113 to the
 * manager's UI handler.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.view.View;

final class ClearDoneDialogListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;
	private final int[] selectedIds;
	private final int[] allIds;
	private final View view;

	ClearDoneDialogListener(SettingManager settingmanager, int ai[], int ai1[], View view) {
		manager = settingmanager;
		selectedIds = ai;
		allIds = ai1;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		SettingManager.clearSelectedData(manager, selectedIds, allIds, view);
		// Sent only after clearSelectedData returns; ClearResultHandler maps what 113 to the
		// clear-finished toast.
		manager.uiHandler.sendEmptyMessage(113);
	}
}
