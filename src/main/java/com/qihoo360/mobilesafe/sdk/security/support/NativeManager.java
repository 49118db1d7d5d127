package com.qihoo360.mobilesafe.sdk.security.support;

import android.content.Context;

import java.io.File;

/**
 * Loads the JNI library that provides unzip. This must happen before any unzip call.
 */
public class NativeManager {
	public static void loadNative(Context paramContext) {
		File localFile1 = paramContext.getFilesDir();
		if (localFile1 != null) {
			File localFile2 = localFile1.getParentFile();
			if (localFile2 != null) {
				// First tries a .so file under the directory above the app's files directory. If
				// that file does not exist, it falls back to the system library search path.
				StringBuilder localStringBuilder1 = new StringBuilder(
						localFile2.getAbsolutePath()).append("/lib");
				String str2 = "lib";
				StringBuilder localStringBuilder2 = localStringBuilder1
						.append(str2);
				str2 = "securityscanner360-jni";
				StringBuilder localStringBuilder3 = localStringBuilder2
						.append(str2);
				str2 = ".so";
				str2 = localStringBuilder3.append(str2).toString();
				localFile2 = new File(str2);
				if (localFile2.exists()) {
					Runtime localRuntime2 = Runtime.getRuntime();
					String str3 = localFile2.getAbsolutePath();
					localRuntime2.load(str3);
					return;
				}
			}
		}
		// System.loadLibrary throws UnsatisfiedLinkError when the library is not found.
		System.loadLibrary("securityscanner360-jni");
	}

	public static native String unzip(String paramString);
}
