/*
 * Dismiss listener that reopens the settings list to taps by calling SettingActivity.enableClicks
 * whenever its dialog closes.
 */
package com.belrerio.android.browser.ui.setting;

import android.content.DialogInterface;

final class ResetFlagDismissListener implements DialogInterface.OnDismissListener {
    final SettingActivity activity;

    ResetFlagDismissListener(final SettingActivity a) {
        activity = a;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SettingActivity.enableClicks();
    }
}
