/*
 * Delivers WmlParse results to its listener on this handler's thread.
 */
package com.belrerio.android.browser.util;

import android.os.Handler;
import android.os.Message;

final class WmlParseMessageHandler extends Handler {
	final WmlParse parser;

	WmlParseMessageHandler(WmlParse wmlParse) {
		parser = wmlParse;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Nothing is delivered without a listener and a view, or after stopParsing; other what
		// values, such as 2, are ignored.
		if (parser.wmlParseListener == null || parser.webViewModule == null || parser.isCanceled)return;
		switch (msg.what) {
		case WmlParse.PARSE_OVER:
			parser.wmlParseListener.onParseText(parser.webViewModule, (String) msg.obj);
			break;

		// 发送请求
		case 3:
			String s = null;
			// The post data stays null when args holds only an address, as onGo and onRedirect
			// leave it.
			if (parser.args.length > 1) {
				s = parser.args[1];
			}
			parser.wmlParseListener.onParseNavigate(parser.webViewModule,
					parser.args[0], s);
			break;
		}
	}
}
