package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

/**
 * Tells whether the browser tabs are in use, so that a link opened from home goes to a new window
 * instead of replacing the page of the current tab.
 */
public final class TabStateManager {
    private static TabStateManager instance;

    public static TabStateManager getInstance() {
        if (instance == null) {
            instance = new TabStateManager();
        }
        return instance;
    }

    public static boolean isActive() {
        if (!(AppState.sharedActivity instanceof BrowserActivity)) {
            return false;
        }
        BrowserActivity activity = (BrowserActivity) AppState.sharedActivity;
        return activity.browserPage != null && activity.browserPage.isActive();
    }
}
