/*
 * Seek bar listener for the lines-per-page dialog that shows the chosen value in pageNumberView;
 * nothing is saved here.
 */
package com.belrerio.android.browser.ui.reader;

import android.widget.SeekBar;

import com.belrerio.android.browser.module.SettingItem;

final class ReadModelPageSeekListener implements SeekBar.OnSeekBarChangeListener {

    ReadModelPageSeekListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        activity.currentSetting = (SettingItem) activity.settingItems.get(2);
        // Progress is zero-based, so the label is one more: progress 0 shows "1" and progress 9
        // shows "10".
        activity.pageNumberView.setText(String.valueOf(progress + 1));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final ReadModelSettingActivity activity;

}
