/*
 * Applies the pagination choice from a radio group when a dialog button is pressed, by delegating
 * to SettingManager.applyPaginationSelection.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;
import android.widget.RadioGroup;

final class FlaggedDialogListenerB implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;
	private final String groupKey;
	private final RadioGroup radioGroup;
	private final boolean reloadFlag;
	private final boolean saveFlag;

	FlaggedDialogListenerB(SettingManager settingmanager, String s, RadioGroup radiogroup) {
		manager = settingmanager;
		groupKey = s;
		radioGroup = radiogroup;
		reloadFlag = false;
		saveFlag = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Passes 0 where a checked radio id goes and drops the button index i, so the method gets
		// only the stored group; both flags are always false.
		SettingManager.applyPaginationSelection(manager, groupKey, radioGroup, 0, reloadFlag, saveFlag);
	}
}
