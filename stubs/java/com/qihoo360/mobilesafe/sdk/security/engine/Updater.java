// Stand-in for the rule updater of the outside 360 mobile-security SDK: there is no update server.
package com.qihoo360.mobilesafe.sdk.security.engine;

import android.content.Context;

public class Updater {
    public Updater(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }
}
