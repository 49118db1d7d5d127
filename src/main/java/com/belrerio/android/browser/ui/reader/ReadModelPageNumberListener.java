package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.module.SettingItem;

final class ReadModelPageNumberListener implements DialogInterface.OnClickListener {

    ReadModelPageNumberListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Row 2 is the page number row, also when the slider was not moved. The label text is
        // what gets saved as pageNumber.
        activity.currentSetting = (SettingItem) activity.settingItems.get(2);
        activity.currentSetting.settingValue = (String) activity.pageNumberView.getText();
        activity.settingsAdapter.notifyDataSetChanged();
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("pageNumber", activity.currentSetting.settingValue);
        ConfigPrefs.getInstance();
        ConfigPrefs.setBoolean("pageBox", AppState.isDialogOpen);
    }

    final ReadModelSettingActivity activity;

}
