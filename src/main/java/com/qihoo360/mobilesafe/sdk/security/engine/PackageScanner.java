package com.qihoo360.mobilesafe.sdk.security.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qihoo360.mobilesafe.sdk.security.ScanResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds a ScanResult for one APK file. It parses the file, checks it against the fingerprint
 * databases, and maps what it finds to status bits and action text.
 */
public final class PackageScanner {
    private final Context context;
    private final DbHelper dbHelper;
    private final PackageManager packageManager;
    private final FingerprintStore fingerprints;

    protected PackageScanner(Context paramContext) {
        this.context = paramContext;
        this.dbHelper = new DbHelper(paramContext);
        this.packageManager = paramContext.getPackageManager();
        PackageResolver packageResolver = new PackageResolver(paramContext);
        this.fingerprints = new FingerprintStore(packageResolver, this.dbHelper);
    }

    /**
     * Closes the fingerprint databases if they are still open. scanPackage also closes them after
     * each lookup.
     */
    final protected void finalize() throws Throwable {
        super.finalize();
        if (this.fingerprints != null) {
            this.fingerprints.close();
        }
    }

    @SuppressWarnings("deprecation")
    protected final ScanResult scanPackage(String paramString, boolean paramBoolean) {
        boolean bool1 = false;
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.flags = 0;
        scanInfo.checked = false;
        scanInfo.path = paramString;
        File file = new File(paramString);
        // A missing file and an unreadable file both get error bit 0x2, so callers cannot tell
        // them apart.
        if (!file.exists()) {
            scanInfo = scanInfo.withError(2);
        } else if (!file.canRead()) {
            scanInfo = scanInfo.withError(2);
        } else {
            Object localObject = paramString;
            PackageParser packageParser = new PackageParser((String) localObject);
            localObject = new File(paramString);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            // Flags 0 reads the manifest only. Certificates are collected separately below.
            PackageParser.Package localPackage = packageParser.parsePackage((File) localObject, paramString, metrics, 0);
            // A null package means the parser rejected the file. This sets error bit 0x4, and the
            // lookup step is skipped.
            if (localPackage == null) {
                scanInfo = scanInfo.withError(4);
            } else {
                scanInfo.packageName = localPackage.packageName;
                // versionName holds the numeric versionCode as text, not the manifest version
                // name. matchPackage builds its key from this string.
                String str = String.valueOf(localPackage.mVersionCode);
                scanInfo.versionName = str;
                // Only the first signer's certificate is hashed. If collection fails,
                // signatureHash stays unset.
                if (packageParser.collectCertificates(localPackage, 64) && localPackage.mSignatures.length > 0) {
                    str = SecurityLog.digest(localPackage.mSignatures[0].toByteArray());
                    scanInfo.signatureHash = str;
                    // the result of this comparison is not used
                    str.equalsIgnoreCase("e89b158e4bcf988ebd09eb83f5378e87");
                }
                ArrayList permissions = localPackage.requestedPermissions;
                scanInfo.permissions = permissions;
            }
        }
        // The lookup runs only when neither error bit 0x2 (unreadable) nor 0x4 (unparsable) is
        // set.
        if (((scanInfo.status & 0x2) == 0) && ((scanInfo.status & 0x4) == 0)) {
            if (!paramBoolean) {
                scanInfo = scanInfo.withError(1);
            } else {
                // If the databases cannot be opened, no lookup is done.
                if (this.fingerprints.open()) {
                    Object localObject = this.fingerprints;
                    // A package carrying TRUSTED_SIGNATURE gets threat level 0 and skips every
                    // further check.
                    if (KnownConstants.TRUSTED_SIGNATURE.equals(scanInfo.signatureHash)) {
                        Object[] arrayOfObject = new Object[] { scanInfo.packageName };
                        SecurityLog.debug();
                        scanInfo.threatLevel = 0;
                        scanInfo.flagged = true;
                        bool1 = true;
                    } else {
                        bool1 = false;
                    }
                    if (bool1 == false) {
                        localObject = this.fingerprints;
                        ScanInfo info = scanInfo;
                        boolean bool2;
                        ArrayList permissions = info.permissions;
                        // A package requesting any listed permission leaves bool2 false and goes
                        // on to the database checks. A package with none of them, or with no
                        // permission list, is not checked further.
                        if (permissions != null) {
                            if (permissions.contains("android.permission.CALL_PHONE")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.CALL_PRIVILEGED")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.DELETE_PACKAGES")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.INSTALL_PACKAGES")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.INTERNET")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.READ_SMS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.RECEIVE_SMS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.SEND_SMS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.SET_PREFERRED_APPLICATIONS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.WRITE_SETTINGS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.WRITE_SMS")) {
                                bool2 = false;
                            } else if (permissions.contains("android.permission.RECORD_AUDIO")) {
                                bool2 = false;
                            } else {
                                bool2 = true;
                            }
                        } else {
                            bool2 = true;
                        }
                        if (bool2 == false) {
                            // The exact identity match is tried first. The full rule scan over
                            // Fingerprints runs only when that finds nothing or leaves a negative
                            // threat level.
                            if (this.fingerprints.matchPackage(scanInfo) && scanInfo.threatLevel >= 0) {
                                // identified by package identity; its threat level is kept
                            } else {
                                String str = this.fingerprints.lookup(scanInfo);
                                if (str != null) {
                                    scanInfo.threatLevel = 3;
                                    scanInfo.flagged = true;
                                }
                            }
                        }
                    }
                    // The databases are closed after every scan, so open() has to reopen them on
                    // the next one.
                    this.fingerprints.close();
                }
                SecurityLog.trace();
            }
        }
        ScanResult scanResult = new ScanResult();
        scanResult.packageName = scanInfo.packageName;
        scanResult.versionName = scanInfo.versionName;
        scanResult.label = scanInfo.label;
        scanResult.extra = scanInfo.extra;
        int status = scanInfo.status;
        int i = status;
        // Threat levels 1 and 3 set 0x40. Otherwise, a status with none of 0x1, 0x2, 0x4, 0x8 or
        // 0x10 gets 0x20. For example, status 0 with level 0 gives 0x20.
        if ((scanInfo.threatLevel == 1) || (scanInfo.threatLevel == 3))
            i |= 0x40;
        else if ((((status & 0x1) == 0) && ((status & 0x4) == 0) && ((status & 0x8) == 0) && ((status & 0x10) == 0) && ((status & 0x2) == 0))) {
            i |= 0x20;
        }
        scanResult.status = i;

        if ((scanInfo.flags & 4) != 0) {
            scanResult.description = scanInfo.description;
            int i4 = scanInfo.actionMask;
            // The array is looked up in the host app's resources, so the app using this code must
            // declare qihoo_security_apk_actions.
            Object localObject = ContextHolder.instance().getContext();
            Resources localResources = ((Context) localObject).getResources();
            String str = ((Context) localObject).getPackageName();
            int rid = localResources.getIdentifier("qihoo_security_apk_actions", "array", str);
            if (rid == 0) {
                Log.e("Scanner_Res", "cannout find res:qihoo_security_apk_actions");
                str = "";
            } else {
                String[] tmpDescs = localResources.getStringArray(rid);
                str = null;
                StringBuffer localStringBuffer = new StringBuffer();
                // Bit n of actionMask selects entry n of the array, for bits 0 to 23. Bit 18 is
                // never shown. For example, mask 0x5 gives entries 0 and 2, each followed by a
                // newline. The array needs an entry for every set bit.
                for (int i7 = 0; i7 < 24; i7++) {
                    if (((1 << i7 & i4) != 0) && (i7 != 18)) {
                        localStringBuffer.append(tmpDescs[i7]);
                        localStringBuffer.append("\n");
                    }
                }
                // No selected line gives null, while a missing resource gives "".
                if (localStringBuffer.length() != 0) {
                    str = localStringBuffer.toString();
                } else {
                    str = null;
                }
            }
            scanResult.actions = str;
        }
        return scanResult;
    }
}
