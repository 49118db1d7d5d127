/*
 * Gives WebIconDatabase.getInstance() one shared object whose methods all do nothing.
 */
package com.belrerio.android.browser.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's web icon store: Robolectric has no WebView provider behind WebIconDatabase.getInstance(). */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * Every override is empty, so open and close have no effect and the icon listeners passed in
     * are never called back.
     */
    private static final WebIconDatabase INSTANCE = new WebIconDatabase() {
        @Override public void open(String path) { }
        @Override public void close() { }
        @Override public void removeAllIcons() { }
        @Override public void requestIconForPageUrl(String url, IconListener listener) { }
        @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
        @Override public void retainIconForPageUrl(String url) { }
        @Override public void releaseIconForPageUrl(String url) { }
    };

    /**
     * Always returns the same instance, to every caller and every test in the JVM.
     */
    @Implementation
    protected static WebIconDatabase getInstance() {
        return INSTANCE;
    }
}
