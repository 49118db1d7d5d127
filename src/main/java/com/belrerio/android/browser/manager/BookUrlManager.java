/*
 * Maps a read-later url to the url to open by passing it to SearchAssociateHelper.ensureScheme. A
 * null url gives null.
 */
package com.belrerio.android.browser.manager;

/**
 * Turns a url saved in the read-later list into the url the browser opens. Saved urls are plain
 * page urls, so only a missing scheme is added.
 */
public final class BookUrlManager {

    private BookUrlManager() {
    }

    public static String getReadUrl(String url) {
        return url == null ? null : SearchAssociateHelper.ensureScheme(url);
    }
}
