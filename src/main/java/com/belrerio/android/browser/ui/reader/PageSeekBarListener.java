/*
 * Follows the reader's pre-read page count seek bar. Each change updates the activity's value and
 * its label and saves the value under the pageNumber preference right away, so only
 * onProgressChanged does any work.
 */
package com.belrerio.android.browser.ui.reader;

import android.widget.SeekBar;

import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.util.BrowserUtils;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReadModelActivity activity;

    PageSeekBarListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at zero and the count starts at one, so progress 4 gives "5".
        this.activity.pageNumberValue = String.valueOf(progress + 1);
        this.activity.pageNumberLabel.setText(String.valueOf(this.activity.pageNumberValue) + this.activity.setTopBarColor(BrowserUtils.parseIntOrDefault(this.activity.pageNumberValue)));
        ConfigPrefs.getInstance();
        ConfigPrefs.setString("pageNumber", this.activity.pageNumberValue);
    }
}
