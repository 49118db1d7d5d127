/*
 * Single-choice listener for the font size dialog that only records the picked index in
 * selectedFontIndex for the confirm button to read.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.DialogInterface;

final class ReadModelSelectListener implements DialogInterface.OnClickListener {

    ReadModelSelectListener(ReadModelSettingActivity c) {
        activity = c;
    }

    public final void onClick(DialogInterface dialog, int chosen) {
        activity.selectedFontIndex = chosen;
    }

    final ReadModelSettingActivity activity;

}
