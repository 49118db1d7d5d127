package com.qihoo360.mobilesafe.sdk.security.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.sdk.security.support.NativeManager;

/**
 * Holds two databases. identDb is queried for PackageIdentInfo, and fingerprintDb for
 * MalPackageInfo and the Fingerprints rules.
 */
public final class FingerprintStore {
	private final DbHelper dbHelper;
	private SQLiteDatabase fingerprintDb;
	private SQLiteDatabase identDb;
	private final PackageResolver ruleSource;

	public FingerprintStore(PackageResolver paramPackageResolver,
			DbHelper paramDbHelper) {
		this.dbHelper = paramDbHelper;
		this.ruleSource = paramPackageResolver;
	}

	/**
	 * Returns the decoded column c of the first Fingerprints row whose rule matches, or null. Rows
	 * whose type has no matcher, or whose rule is empty, are skipped.
	 */
	public final String lookup(ScanInfo paramScanInfo) {
		String str1 = null;
		if (this.fingerprintDb != null) {
			SQLiteDatabase localSQLiteDatabase = this.fingerprintDb;
			String[] arrayOfString = new String[] { "type", "p", "c" };
			Cursor localCursor = localSQLiteDatabase.query("Fingerprints",
					arrayOfString, null, null, null, null, null);
			if (localCursor != null) {
				localCursor.moveToFirst();
				while (!localCursor.isAfterLast()) {
					String str2 = localCursor.getString(0);
					RuleMatcher localRuleMatcher = this.ruleSource.resolve(str2);
					if (localRuleMatcher != null) {
						String str3 = localCursor.getString(1);
						boolean bool1 = TextUtils.isEmpty(str3);
						if (bool1) {
							localCursor.moveToNext();
							continue;
						}
						try {
							String str4 = new String(str3.getBytes());
							// Rules are stored encoded and decoded by native code. An Error from
							// decoding stops the whole scan.
							str3 = NativeManager.unzip(str4);
						} catch (Error localError) {
							Object[] arrayOfObject2 = new Object[] { localError
									.getMessage() };
							SecurityLog.error();
							return str1;
						}
						bool1 = localRuleMatcher.matches(paramScanInfo, str3);
						if (bool1) {
							try {
								String str5 = new String(localCursor
										.getString(2).getBytes());
								str1 = NativeManager.unzip(str5);
								// The first matching row wins.
								break;
							} catch (Error localError) {
								Object[] arrayOfObject3 = new Object[] { localError
										.getMessage() };
								SecurityLog.error();
								return str1;
							}
						}
					}
					localCursor.moveToNext();
				}
				localCursor.close();
			}
		}
		return str1;
	}

	public final boolean open() {
		if (this.fingerprintDb == null || this.fingerprintDb.isOpen()) {
			this.fingerprintDb = this.dbHelper.openFingerprints();
		}
		if (this.identDb == null || this.identDb.isOpen()) {
			this.identDb = this.dbHelper.openIdent();
		}
		return this.fingerprintDb != null && this.identDb != null;
	}

	/**
	 * Resets both handles to null, so the next open() fetches fresh ones from DbHelper.
	 */
	public final void close() {
		if (this.fingerprintDb != null) {
			this.fingerprintDb.close();
			this.fingerprintDb = null;
		}
		if (this.identDb != null) {
			this.identDb.close();
			this.identDb = null;
		}
	}

	/**
	 * Builds identKey from the name, the version-code string and the signature hash. It then
	 * queries PackageIdentInfo first and MalPackageInfo second, and the first hit wins.
	 */
	public final boolean matchPackage(ScanInfo paramScanInfo) {
		boolean result = false;

		paramScanInfo.identKey = ScanInfo.computeIdent(paramScanInfo.packageName,
				paramScanInfo.versionName, paramScanInfo.signatureHash);

		// An empty key means no lookup, and the method returns false.
		if (!TextUtils.isEmpty(paramScanInfo.identKey)) {
			if (this.identDb != null) {
				DbHelper localDbHelper = this.dbHelper;
				String str1 = paramScanInfo.identKey;
				String str2 = "PackageIdentInfo";
				ScanInfo localScanInfo = paramScanInfo;
				SQLiteDatabase localSQLiteDatabase = this.identDb;
				result = DbHelper.queryIdent(str1, str2, localScanInfo,
						localSQLiteDatabase);
				if (result) {
					Object[] arrayOfObject = new Object[] { paramScanInfo.packageName,
							Integer.valueOf(paramScanInfo.threatLevel) };
					SecurityLog.debug();
				}
			}
			if (!result && this.fingerprintDb != null) {
				DbHelper localDbHelper = this.dbHelper;
				String str1 = paramScanInfo.identKey;
				String str2 = "MalPackageInfo";
				ScanInfo localScanInfo = paramScanInfo;
				SQLiteDatabase localSQLiteDatabase = this.fingerprintDb;
				result = DbHelper.queryIdent(str1, str2, localScanInfo,
						localSQLiteDatabase);
				if (result) {
					Object[] arrayOfObject = new Object[] { paramScanInfo.packageName,
							Integer.valueOf(paramScanInfo.threatLevel) };
					SecurityLog.debug();
				}
			}
			// Action bit 0x40000 (bit 18) raises a level-1 hit to level 3. PackageScanner also
			// leaves that bit out of the action text.
			if (result && paramScanInfo.threatLevel == 1) {
				boolean bool1 = (paramScanInfo.actionMask & 0x40000) != 0;
				if (bool1) {
					paramScanInfo.threatLevel = 3;
				}
			}
		}
		return result;
	}
}
