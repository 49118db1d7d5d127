/*
 * Click handler that closes its SettingActivity; SettingActivity attaches it to the back button
 * area of the title bar.
 */
package com.belrerio.android.browser.ui.setting;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final SettingActivity activity;

    FinishClickListener(final SettingActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
