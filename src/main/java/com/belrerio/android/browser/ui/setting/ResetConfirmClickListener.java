/*
 * Handles the reset dialog's buttons: only the positive button calls resetAllSettings on the
 * SettingManager and then tells the adapter to redraw the list with the new values.
 */
package com.belrerio.android.browser.ui.setting;

import android.content.DialogInterface;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ResetConfirmClickListener(final SettingActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            activity.settingsManager.resetAllSettings();
            activity.settingAdapter.notifyDataSetChanged();
        }
    }
}
