/*
 * Parses a WML string on a background thread with a fresh WmlParseHandler, reporting failures as
 * message 2 on the handler.
 */
package com.belrerio.android.browser.util;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

final class StringParseThread extends Thread {
	final WmlParse parser;
	private final String string;
	private final Handler handler;

	StringParseThread(WmlParse wmlParse, String s, Handler hd) {
		parser = wmlParse;
		string = s;
		handler = hd;
	}

	@Override
	public final void run() {
		try {
			// The charset is chosen by BrowserUtils.decodeBytes from the string's default-charset
			// bytes, and the trimmed text is encoded back in that charset.
			ByteArrayInputStream is = new ByteArrayInputStream(string.trim().getBytes(
					BrowserUtils.decodeBytes(string.getBytes())));
			parser.wmlParseHandler = new WmlParseHandler(handler);
			WmlParse.parseStream(parser, is, parser.wmlParseHandler);
		} catch (SAXException saxexception) {
			// 解析出错
			handler.sendEmptyMessage(2);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name is reported as the same parse error as bad markup.
			handler.sendEmptyMessage(2);
		}
	}
}
