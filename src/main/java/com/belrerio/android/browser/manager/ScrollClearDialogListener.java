/*
 * Confirms clearing of the selected data items from a dialog: the positive button calls
 * SettingManager.confirmClearData with the id arrays, scroll view and context captured at
 * construction.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;

final class ScrollClearDialogListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;
	private final int[] selectedIds;
	private final int[] allIds;
	private final ScrollView scrollView;
	private final Context context;

	ScrollClearDialogListener(SettingManager settingmanager, int ai[], int ai1[], ScrollView scrollview, Context context1) {
		manager = settingmanager;
		selectedIds = ai;
		allIds = ai1;
		scrollView = scrollview;
		context = context1;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Dismissed for every button before the switch, so cancel also closes the dialog; only -1,
		// BUTTON_POSITIVE, goes on to clear.
		dialog.dismiss();
		switch (i) {
		case -1:
			SettingManager.confirmClearData(manager, selectedIds, allIds, scrollView, context);
			break;
		default:
			break;
		}
	}
}
