/*
 * Background thread that reads and re-encodes a WML stream through WmlParse.encode, installs a new
 * WmlParseHandler for the given handler and parses the result; a SAX failure becomes message 2
 * (PARSE_ERROR) on the handler.
 */
package com.belrerio.android.browser.util;

import android.os.Handler;

import java.io.InputStream;

import org.xml.sax.SAXException;

final class StreamParseThread extends Thread {
	final WmlParse parser;
	private final InputStream stream;
	private final Handler handler;

	StreamParseThread(WmlParse wmlParse, InputStream is, Handler hd) {
		parser = wmlParse;
		stream = is;
		handler = hd;
	}

	@Override
	public final void run() {
		try {
			InputStream is = parser.encode(stream);
			parser.wmlParseHandler = new WmlParseHandler(handler);
			WmlParse.parseStream(parser, is, parser.wmlParseHandler);
		} catch (SAXException e) {
			// 解析出错
			handler.sendEmptyMessage(2);
		}
	}
}
