/*
 * Handles taps on the menu's root layout. It starts the animated dismiss and, in either fullscreen
 * state, posts message 123124 to the menu's handler after 150 ms, later than the 50 ms message
 * that dismissWithAnimation may post.
 */
package com.belrerio.android.browser.ui.popup;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;

final class DialogClickListener implements View.OnClickListener {
    final BrowserMenuDialog browserMenuDialog;

    DialogClickListener(BrowserMenuDialog browserMenuDialog) {
        this.browserMenuDialog = browserMenuDialog;
    }

    @Override
    public void onClick(View view) {
        browserMenuDialog.dismissWithAnimation();
        if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
            browserMenuDialog.handler.sendEmptyMessageDelayed(123124, 150L);
        }
    }

}
