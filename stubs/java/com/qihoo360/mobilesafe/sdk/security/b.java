// Stand-in for the facade of the outside 360 mobile-security SDK (not served by any registry).
// It finds nothing unsafe: every page and URL check answers false.
package com.qihoo360.mobilesafe.sdk.security;

import android.content.Context;

public final class b {
    private static b instance;

    /** Initialises the SDK; a() throws until this has been called. */
    public static void a(Context context) {
        if (instance == null) instance = new b();
    }

    public static b a() {
        if (instance == null) throw new IllegalStateException("not initialised");
        return instance;
    }

    /** Is the URL unsafe? */
    public boolean a(String url) {
        return false;
    }

    /** Is the page content unsafe? */
    public boolean b(String content) {
        return false;
    }
}
