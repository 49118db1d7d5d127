/*
 * Dismiss listener for the reset dialog; any dismissal, confirmed or not, calls
 * SettingActivity.enableClicks so list taps work again.
 */
package com.belrerio.android.browser.ui.setting;

import android.content.DialogInterface;

final class ResetFlagOnDismissListener implements DialogInterface.OnDismissListener {
    final SettingActivity activity;

    ResetFlagOnDismissListener(final SettingActivity a) {
        activity = a;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SettingActivity.enableClicks();
    }
}
