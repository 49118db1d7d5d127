/*
 * Seek bar listener that copies each progress value into the settings activity's savedBrightness
 * and applies it at once through setNightBrightness; touch start and stop do nothing.
 */
package com.belrerio.android.browser.ui.reader;

import android.widget.SeekBar;

final class ReadModelBrightnessListener implements SeekBar.OnSeekBarChangeListener {

    ReadModelBrightnessListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        activity.savedBrightness = progress;
        activity.setNightBrightness(activity.savedBrightness);
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final ReadModelSettingActivity activity;

}
