// Stand-in for the log helper of the outside 360 mobile-security SDK: logs nothing, hashes with MD5.
package com.qihoo360.mobilesafe.sdk.security.engine;

import java.security.MessageDigest;

public final class SecurityLog {
    public static void error() {
    }

    public static void debug() {
    }

    public static void trace() {
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
