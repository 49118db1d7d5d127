/*
 * Thin wrappers over android.util.Base64: two single-line encoders, one for each alphabet, and one
 * decoder that reads both.
 */
package com.belrerio.android.browser.util;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Base64 for the "TT01_" (standard) and "TT02_" (URL-safe) encoded values, without line breaks.
 */
public final class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encodeUrlSafe(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
	}

	/** Reads both alphabets. */
	public static byte[] decode(String text) throws UnsupportedEncodingException {
		// Changing '-' to '+' and '_' to '/' first lets a single standard decode read either
		// alphabet.
		return Base64.decode(text.replace('-', '+').replace('_', '/').getBytes("US-ASCII"), Base64.DEFAULT);
	}
}
