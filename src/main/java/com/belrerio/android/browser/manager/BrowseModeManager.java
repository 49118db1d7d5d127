/*
 * Holds a singleton created on first use and a static active flag that starts false. isActive
 * reads the flag directly, so callers need no instance.
 */
package com.belrerio.android.browser.manager;

/**
 * Tells whether the browse ("cloud") mode is active; LaterReadBookActivity picks AppState.openMode
 * from it. Nothing turns the mode on, so it stays inactive.
 */
public final class BrowseModeManager {

    private static BrowseModeManager instance;
    private static boolean active = false;

    private BrowseModeManager() {
    }

    public static synchronized BrowseModeManager getInstance() {
        if (instance == null) {
            instance = new BrowseModeManager();
        }
        return instance;
    }

    public static boolean isActive() {
        return active;
    }
}
