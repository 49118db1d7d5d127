// Stand-in for the signature databases of the outside 360 mobile-security SDK. No database
// ships with the app, so nothing opens and no package is identified.
package com.qihoo360.mobilesafe.sdk.security.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbHelper {
    public DbHelper(Context context) {
    }

    public SQLiteDatabase openFingerprints() {
        return null;
    }

    public SQLiteDatabase openIdent() {
        return null;
    }

    public static boolean queryIdent(String key, String table, ScanInfo info, SQLiteDatabase db) {
        return false;
    }
}
