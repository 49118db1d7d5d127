// Stand-in for the debug log of the outside 360 mobile-security SDK: logs nothing.
package com.qihoo360.mobilesafe.sdk.security;

public final class DebugLog {
    public static void log(String message) {
    }
}
