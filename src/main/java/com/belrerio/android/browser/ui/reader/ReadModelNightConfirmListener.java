/*
 * Dialog button listener that turns night mode off. It unchecks the row's checkbox when one was
 * given, clears the global night flag, restores the stored brightness level and asks the current
 * activity to reapply brightness.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

final class ReadModelNightConfirmListener implements DialogInterface.OnClickListener {

    ReadModelNightConfirmListener(ReadModelSettingActivity c, CheckBox cb) {
        activity = c;
        box = cb;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The checkbox may be null; then only the global state changes.
        if (box != null) {
            box.setChecked(false);
        }

        AppState.isNightModeEnabled = false;
        // RecentAndLaterActivity.onStart reads nightBrightnessLevel as a brightness level.
        AppState.nightBrightnessLevel = activity.getStoredBrightness();

        ((BrowserBaseActivity) AppState.currentActivity).applyBrightnessSetting();
    }

    private final CheckBox box;

    final ReadModelSettingActivity activity;

}
