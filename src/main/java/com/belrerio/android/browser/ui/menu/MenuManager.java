/*
 * Re-applies the user agent shown in the menu, through MenuHelper.
 */
package com.belrerio.android.browser.ui.menu;

/**
 * Menu refresh after a setting the menu shows has changed (the user agent).
 */
public final class MenuManager {
    public static void refreshMenu() {
        MenuHelper.showUserAgent();
    }
}
