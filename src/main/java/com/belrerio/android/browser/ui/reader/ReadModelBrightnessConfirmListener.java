package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.menu.MenuHelper;

final class ReadModelBrightnessConfirmListener implements DialogInterface.OnClickListener {

    ReadModelBrightnessConfirmListener(ReadModelSettingActivity c) {
        activity = c;
        view = null;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Saves night mode with the level chosen on the seek bar ("true$level").
        activity.saveNightMode(activity.savedBrightness);

        if (view != null) {
            // Flips the night flag and stores the chosen level in nightBrightnessLevel.
            // RecentAndLaterActivity.onStart turns that into level / 10 brightness.
            AppState.isNightModeEnabled = !AppState.isNightModeEnabled;
            MenuHelper.toggleAdFlag();
            AppState.nightBrightnessLevel = activity.savedBrightness;

            ((BrowserBaseActivity) AppState.currentActivity).applyBrightnessSetting();
        }
    }

    private final View view;

    final ReadModelSettingActivity activity;

}
