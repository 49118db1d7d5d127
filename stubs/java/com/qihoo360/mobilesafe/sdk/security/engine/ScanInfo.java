// Stand-in for the scan record of the outside 360 mobile-security SDK.
package com.qihoo360.mobilesafe.sdk.security.engine;

import java.util.ArrayList;

public class ScanInfo {
    public int flags, status, threatLevel, actionMask;
    public boolean checked, flagged;
    public String path, packageName, versionName, signatureHash, identKey, label, extra, description;
    public ArrayList permissions;

    /** Sets the error bit in the status and returns this record. */
    public ScanInfo withError(int bit) {
        status |= bit;
        return this;
    }

    public static String computeIdent(String packageName, String versionName, String signatureHash) {
        if (packageName == null || versionName == null || signatureHash == null) return null;
        return SecurityLog.digest((packageName + versionName + signatureHash).getBytes());
    }
}
