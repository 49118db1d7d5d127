/*
 * encrypt returns its argument unchanged, so the body is sent exactly as given.
 */
package com.belrerio.android.browser.util;

/**
 * Encoding of the device-info and page-view request bodies. The code names no algorithm, so the
 * body goes out as given; the local server reads it the same way.
 */
public final class Encryptor {

	public static String encrypt(String body) {
		return body;
	}
}
