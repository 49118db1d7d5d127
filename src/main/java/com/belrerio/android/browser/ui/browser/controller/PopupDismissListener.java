/*
 * When the popup dialog is dismissed, resets the browser menu to tab 0 through the shared AppState
 * index and restores the bottom bar by clearing its background resource and refreshing it.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    
    private final BrowserTabController owner;

    PopupDismissListener(BrowserTabController owner){
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if(null != owner.browserMenu){
            AppState.browserMenuTabIndex = 0;
            owner.browserMenu.setCurrentTab(AppState.browserMenuTabIndex);
        }
        owner.bottomBar.backgroundView.setBackgroundResource(0);
        owner.bottomBar.refresh();
    }
}
