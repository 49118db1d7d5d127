/*
 * Sends clicks from the reader's popups to ReadModelActivity by view id, and passes the clicked
 * view along for size and style changes. All these ids share this one listener, so a view id that
 * is not in the switch does nothing.
 */
package com.belrerio.android.browser.ui.reader;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.DialogUtils;

final class ReadToolbarClickListener implements View.OnClickListener {
    final ReadModelActivity activity;

    ReadToolbarClickListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onClick(View v) {
        // The minus and plus images step the pre-read page count by one, and t1 to t5 set sizes
        // 1 to 5. The four style layouts apply a read style, temp_layout closes the popup, and
        // lamp_img toggles the lamp.
        switch (v.getId()) {
            case R.id.read_jian_img:
                // A step of -1 or 1 is passed, and no range check is done here.
                ReadModelActivity.changePageNumber(this.activity, -1);
                return;
            case R.id.read_jia_img:
                ReadModelActivity.changePageNumber(this.activity, 1);
                return;
            case R.id.t1_layout:
                this.activity.setTextSize(1, v);
                return;
            case R.id.t2_layout:
                this.activity.setTextSize(2, v);
                return;
            case R.id.t3_layout:
                this.activity.setTextSize(3, v);
                return;
            case R.id.t4_layout:
                this.activity.setTextSize(4, v);
                return;
            case R.id.t5_layout:
                this.activity.setTextSize(5, v);
                return;
            case R.id.read_style1_layout:
                // Each style is a field held by the activity, so applyStyle gets the style object
                // itself and not an index.
                this.activity.applyStyle(this.activity.styleParchment, v);
                return;
            case R.id.read_style2_layout:
                this.activity.applyStyle(this.activity.stylePink, v);
                return;
            case R.id.read_style3_layout:
                this.activity.applyStyle(this.activity.styleBlackboard, v);
                return;
            case R.id.read_style4_layout:
                this.activity.applyStyle(this.activity.styleDefault, v);
                return;
            case R.id.temp_layout:
                DialogUtils.dismissDialog(this.activity.popupDialog);
                return;
            case R.id.lamp_img:
                // toggleLamp is static and takes the activity, just as changePageNumber does.
                ReadModelActivity.toggleLamp(this.activity);
                return;
            default:
                return;
        }
    }
}
