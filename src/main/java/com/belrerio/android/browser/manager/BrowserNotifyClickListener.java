/*
 * Sends message 132 to the current browser page when any dialog button is clicked, skipped while a
 * tab reload is pending.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;

final class BrowserNotifyClickListener implements DialogInterface.OnClickListener {
    final BrowserActionManager owner;
    private final boolean dismissAllowed;

    BrowserNotifyClickListener(BrowserActionManager owner) {
        this.owner = owner;
        dismissAllowed = false;
    }

    @Override
    public final void onClick(
            DialogInterface dialog, int whichButton) {
        // The button index is ignored, and dismissAllowed is always false here, so the
        // pendingReload flag alone gates the message.
        if (!dismissAllowed
                && ! BrowserTabController.pendingReload) {
            // Relies on the current activity being a BrowserActivity and does nothing if its
            // browser page is null.
            if(((BrowserActivity)AppState.currentActivity).browserPage != null){
                ((BrowserActivity)AppState.currentActivity).browserPage.messageHandler.sendEmptyMessage(132);
            }
        }
    }
}
