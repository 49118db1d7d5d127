package com.qihoo360.mobilesafe.sdk.security.engine;

/**
 * Decides whether one decoded rule string applies to a scanned package.
 */
public interface RuleMatcher {
   boolean matches(ScanInfo p1, String p2);
}
