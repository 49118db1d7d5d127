/*
 * Click handler for a GuideDialog panel that dismisses the panel and, when the global
 * history-cleared flag is set, clears browsing history for the activity and resets the flag so the
 * clear runs only once per setting.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;

final class PanelClickListener implements View.OnClickListener {

    private final GuideDialog panel;
    private final BrowserTabController owner;

    PanelClickListener(BrowserTabController owner, GuideDialog panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void onClick(View arg0) {
        panel.dismiss();
        if (AppState.isHistoryCleared) {
            BrowserTabController.clearBrowsingHistory(owner.activity);
            AppState.isHistoryCleared = false;
        }
    }
}
