/*
 * Clears each data type whose id is in the list on its own thread, using two passes over the same
 * list.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.R;

import java.util.ArrayList;

final class ClearItemsThread extends Thread {
	final SettingManager manager;
	private final ArrayList itemIds;

	ClearItemsThread(SettingManager settingmanager, ArrayList arraylist) {
		super();
		manager = settingmanager;
		itemIds = arraylist;
	}

	@Override
	public void run() {
		// This pass only sets the static flags, so every clearDataByType call sees the flags for
		// the whole selection: for [input data, history], clearing input data already sees
		// unusedFlag set.
		for (int i = 0; i < itemIds.size(); i++) {
			manager.clearItemId = ((Integer) itemIds.get(i)).intValue();
			if (R.string.setting_clear_history == manager.clearItemId) {
				SettingManager.unusedFlag = true;
			}
			if (R.string.setting_clear_input_data == manager.clearItemId) {
				SettingManager.clearAllHistory = true;
			}
		}

		for (int j = 0; j < itemIds.size(); j++) {
			manager.clearItemId = ((Integer) itemIds.get(j)).intValue();
			manager.clearDataByType(manager.clearItemId);
		}

		// Both flags are reset after the last clear, so an empty list also leaves them false.
		SettingManager.unusedFlag = false;
		SettingManager.clearAllHistory = false;
	}
}
