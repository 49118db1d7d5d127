/*
 * Confirm button listener of the font size dialog. It writes the chosen size name into row 1,
 * refreshes the list and saves the matching size type under "textSize". It also sets the static
 * nightModeOn flag to whether the picked index differs from the button's which argument.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.module.SettingItem;

final class ReadModelTextSizeListener implements DialogInterface.OnClickListener {

    ReadModelTextSizeListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onClick(DialogInterface dialog, int id2) {
        if (activity.selectedFontIndex != id2) {
            ReadModelSettingActivity.nightModeOn = true;

        } else {
            ReadModelSettingActivity.nightModeOn = false;
        }

        activity.currentSetting = (SettingItem) activity.settingItems.get(1);
        activity.currentSetting.settingValue = activity.fontSizeNames[activity.selectedFontIndex];
        activity.settingsAdapter.notifyDataSetChanged();
        ConfigPrefs.getInstance();
        ConfigPrefs.setInt("textSize", activity.fontSizeTypes[activity.selectedFontIndex]);
    }

    final ReadModelSettingActivity activity;

}
