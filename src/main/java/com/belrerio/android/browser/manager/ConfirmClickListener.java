/*
 * Handles a confirmation prompt before opening a URL in the player.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final String url;

    ConfirmClickListener(BrowserActionManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the positive button stores setting 33 as the string "true" and sets
            // AppState.isTPlayerDefault.
            case DialogInterface.BUTTON_POSITIVE:
                SettingManager.getInstance(
                    AppState.currentActivity.getApplicationContext())
                        .saveSettingValue(
                                33,
                                String.valueOf(true));
                AppState.isTPlayerDefault = true;
                break;
        }
        // Runs for every button, so declining still opens the player and just leaves the setting
        // unchanged.
        owner.openPlayer(url);
    }
}
