// Stand-in for the scan result class of the outside 360 mobile-security SDK.
package com.qihoo360.mobilesafe.sdk.security;

public class ScanResult {
    public String packageName, versionName, label, extra, description, actions;
    public int status;
}
