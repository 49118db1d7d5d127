package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;

final class ReadModelPageNumberListener implements DialogInterface.OnClickListener {

    ReadModelPageNumberListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Relies on currentSetting already pointing at row 2, which ReadModelPageSeekListener
        // sets. The label text is what gets saved as pageNumber.
        activity.currentSetting.settingValue = (String) activity.pageNumberView.getText();
        activity.settingsAdapter.notifyDataSetChanged();
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("pageNumber", activity.currentSetting.settingValue);
        ConfigPrefs.getInstance();
        ConfigPrefs.setBoolean("pageBox", AppState.isDialogOpen);
    }

    final ReadModelSettingActivity activity;

}
