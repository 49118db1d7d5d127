/*
 * Dialog click handler that subscribes to the feed described by a ResourceTypeChecker. It reads
 * the feed's title and URL, passes them to an AttentionClickListener for the current browser page
 * and posts message 132 to that page's handler.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.FavoriteItem;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.AttentionClickListener;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.ResourceTypeChecker;

final class RssSubscribeClickListener implements DialogInterface.OnClickListener {

    final BrowserActionManager   parent;
    private final ResourceTypeChecker resType;
    private final boolean             bFilter;

    RssSubscribeClickListener(final BrowserActionManager aimpl, final ResourceTypeChecker atype) {
        parent = aimpl;
        resType = atype;
        // bFilter is always false here, so only the other conditions in onClick decide whether
        // anything happens.
        bFilter = false;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final FavoriteItem item = resType.getFeedInfo();
        String result = null;
        String title = null;
        String rssUrl = null;

        // Nothing happens without feed info, without a BrowserActivity in front, or while
        // BrowserTabController has a reload pending.
        if (item != null && AppState.currentActivity instanceof BrowserActivity && !bFilter
                && !BrowserTabController.pendingReload) {
            // A missing title becomes an empty string, while the URL is passed on as found.
            title = null == item ? "" : (null == item.title ? "" : item.title);
            rssUrl = result = null == item ? null : item.url;
            // The controller's AttentionClickListener sends {url, title} as a type 102 request on
            // its thread, which then posts message 600 with the result. Message 132 is sent now.
            BrowserUtils.noOp();
            // With no browser page, neither the subscription nor message 132 is sent.
            if (((BrowserActivity)AppState.currentActivity).browserPage != null) {
                new AttentionClickListener(((BrowserActivity)AppState.currentActivity).browserPage, title, result)
                        .onClick(dialog, which);
                ((BrowserActivity)AppState.currentActivity).browserPage.messageHandler.sendEmptyMessage(132);
            }
        }
    }
}
