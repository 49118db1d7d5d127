/*
 * Keeps one shared DataManager, created on first call under the class lock. The instance has no
 * fields.
 */
package com.belrerio.android.browser.manager;

/**
 * Cloud-plus data holder. Only getInstance() is called, always behind AppState.isCloudPlusEnabled,
 * which is never set; it holds no data.
 */
public final class DataManager {
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
}
