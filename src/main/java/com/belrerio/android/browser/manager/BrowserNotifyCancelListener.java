/*
 * When a dialog is cancelled, asks the current browser page to handle message 132, unless a tab
 * reload is pending.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;

final class BrowserNotifyCancelListener implements DialogInterface.OnCancelListener {
    final BrowserActionManager owner;
    private final boolean dismissAllowed;

    BrowserNotifyCancelListener(BrowserActionManager owner) {
        this.owner = owner;
        dismissAllowed = false;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // dismissAllowed is fixed to false in the constructor, so only
        // BrowserTabController.pendingReload decides whether the message goes out.
        if (!dismissAllowed
                && ! BrowserTabController.pendingReload) {
            // Assumes the current activity is a BrowserActivity, and sends nothing while it has no
            // browser page.
            if(((BrowserActivity)AppState.currentActivity).browserPage != null){
                ((BrowserActivity)AppState.currentActivity).browserPage.messageHandler.sendEmptyMessage(132);
            }
        }
    }
}
