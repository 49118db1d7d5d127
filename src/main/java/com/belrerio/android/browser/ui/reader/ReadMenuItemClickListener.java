/*
 * Handles taps on the reader's popup menu and dismisses the popup before acting, so the next popup
 * or activity does not open over it. Three items open more popups through static ReadModelActivity
 * helpers, and two items leave the reader.
 */
package com.belrerio.android.browser.ui.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.ui.recentlyreadbook.RecentAndLaterActivity;
import com.belrerio.android.browser.util.DialogUtils;

final class ReadMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ReadModelActivity activity;

    ReadMenuItemClickListener(ReadModelActivity readModelActivity) {
        this.activity = readModelActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogUtils.dismissDialog(this.activity.popupDialog);
        // Positions are fixed: 0 font size, 1 read style, 2 opens the recent list, 3 pre-read count and 4
        // exits. The menu items must keep this order.
        switch (position) {
            case 0:
                ReadModelActivity.showTextSizePopup(this.activity);
                return;
            case 1:
                ReadModelActivity.showReadStylePopup(this.activity);
                return;
            case 2:
                Intent recentBookMarkIntent = new Intent();
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so if a RecentAndLaterActivity
                // already exists in the task it is brought back and the activities above it are
                // closed, instead of a new copy being stacked.
                recentBookMarkIntent.addFlags(67108864);
                recentBookMarkIntent.setClass(this.activity, RecentAndLaterActivity.class);
                Bundle locationInfo = new Bundle();
                // The tab extra is put as the string "0", not as an int.
                locationInfo.putString("tab", "0");
                recentBookMarkIntent.putExtras(locationInfo);
                this.activity.startActivity(recentBookMarkIntent);
                // the reader closes once the recent list is opened
                this.activity.finish();
                return;
            case 3:
                ReadModelActivity.showPageNumberPopup(this.activity);
                return;
            case 4:
                this.activity.finish();
                return;
            // Positions above 4 do nothing except close the popup.
            default:
                return;
        }
    }
}
