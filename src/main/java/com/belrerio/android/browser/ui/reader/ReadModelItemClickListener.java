/*
 * Handles taps on the reader setting rows by position. Row 0 toggles night mode, saves it and,
 * when turning it on, opens the brightness dialog. Rows 1 and 2 build and show the font size and
 * lines-per-page dialogs. Both dialogs go into the same fontSizeDialog field, so only the most
 * recently opened one stays referenced, and other positions do nothing.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;

final class ReadModelItemClickListener implements AdapterView.OnItemClickListener {
    ReadModelItemClickListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onItemClick(final AdapterView av, final View v, final int index,
            final long arg3) {
        switch (index) {
        case 0: //夜间模式
            RelativeLayout rl = (RelativeLayout) v;
            // The checkbox is looked up in the tapped row view, so the toggle changes the box the
            // user actually sees.
            activity.nightModeBox = (CheckBox) rl.findViewById(R.id.nightbox); // show the night mode on
                                                                        // or off
            boolean in = activity.nightModeBox.isChecked() ? false : true;
            activity.nightModeBox.setChecked(in);
            // The saved string is the new flag, a "$", then getPaginationSize; turning night mode
            // on with a size of 5 saves "true$5".
            SettingManager.getInstance(activity).saveSettingValue(
                    10,
                    String.valueOf(in)
                            + "$"
                            + SettingManager.getInstance(activity).getPaginationSize());
            AppState.isNightModeEnabled = in;
            if (in) {
                activity.showBrightnessDialog(activity.nightModeBox);
            }

            // Set to true whether night mode was just turned on or off.
            ReadModelSettingActivity.nightModeOn = true;
            break;
        case 1:
            activity.fontSizeDialog = ReadModelSettingActivity.createFontSizeDialog(activity);
            activity.fontSizeDialog.show();
            break;
        case 2: //每页行数
            activity.fontSizeDialog = ReadModelSettingActivity.createPageNumberDialog(activity);
            activity.fontSizeDialog.show();
            break;

        }
    }

    final ReadModelSettingActivity activity;

}
