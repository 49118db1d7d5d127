/*
 * LoadListener whose finish callback does nothing. When data arrives, it detaches the view's page
 * loader, may set a flag and source URL on the tab state, and sends message 1119 to the current
 * browser page's handler.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

final class PreloadHeaderCallback implements LoadListener {

    final BrowserActionManager parent;

    PreloadHeaderCallback(final BrowserActionManager aimpl) {
        parent = aimpl;
    }

    @Override
    public final void onLoadFinished(final SelectionWebView page) {
        return;
    }

    @Override
    public final void onDataLoaded(final SelectionWebView view, final DataRecord data) {
        // The loader is detached before any flag check, whatever the record holds.
        view.setPageLoader((PageLoader) null);

        BrowserUtils.noOp();
        // Only when data.start has bit 2 (reading mode) is bit 2 set and the source URL kept.
        if (BrowserUtils.matchesFlags(2, data.start)) {
            view.tabState.flags |= 2;
            view.tabState.source = view.tabState.url;
        }

        // The message is sent only when the current activity is a BrowserActivity with a browser
        // page; otherwise the data is handled silently.
        if (AppState.currentActivity instanceof BrowserActivity) {
            if ((((BrowserActivity)AppState.currentActivity).browserPage) != null) {
                ((BrowserActivity)AppState.currentActivity).browserPage.messageHandler.sendEmptyMessage(1119);
            }
        }
    }
}
