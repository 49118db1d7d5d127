/*
 * Parses WML pages off the main thread and drives a SelectionWebView from the results. parseWml
 * stores the page and its address, registers itself as the "wap" JavaScript interface and starts a
 * stream or string parse thread. That thread builds a WmlParseHandler that reports through
 * WmlParseMessageHandler. Script calls to onGo, onPost and onRedirect resolve an address, store it
 * in args and send message 3, which ends in onParseNavigate. stopParsing sets isCanceled so later
 * messages are dropped.
 */
package com.belrerio.android.browser.util;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.DOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.belrerio.android.browser.module.SelectionWebView;

public class WmlParse {
	public final int DATA_BUFFER_LEN = 512;
	/**
	 * PARSE_OVER and LINK share 1, and REDIRECT and SEND_REQUEST share 3; the message handler
	 * switches only on what, so arg1 values such as FORM_SUBMIT travel with the message but are
	 * not read there.
	 */
	public static final int PARSE_OVER = 1;
	public static final int LINK = 1;
	public static final int FORM_SUBMIT = 2;
	public static final int REDIRECT = 3;
	private static final int SEND_REQUEST = 3;
	private static final int PARSE_ERROR = 2;	
	SelectionWebView webViewModule;
	boolean isCanceled = false;
	String url;
	WmlParseHandler wmlParseHandler;
	/**
	 * The handler is created with the WmlParse, so it is bound to the Looper of the constructing
	 * thread, which must therefore have one.
	 */
	private Handler handler = new WmlParseMessageHandler(this);
	/**
	 * Set by the script callbacks and read by the handler when message 3 arrives: index 0 is the
	 * resolved address and index 1 the optional post data.
	 */
	String[] args;
	WmlParseListener wmlParseListener;

	public WmlParse() {
		
	}

	// 供解析线程调用私有的 parse 方法
	static void parseStream(WmlParse wmlParse, InputStream in, DefaultHandler handler) throws SAXException {
		wmlParse.parse(in, handler);
	}
	
	final InputStream encode(InputStream in) {
		byte[] buf = new byte[DATA_BUFFER_LEN];
		int len;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reads the whole stream into memory, then decodes it in the charset picked by
			// BrowserUtils.decodeBytes, trims surrounding whitespace and re-encodes it in that
			// charset.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			byte[] result = out.toByteArray();
			out.close();
			if(in!=null){
				in.close();
			}
			try {
				String str = new String(result,
						BrowserUtils.decodeBytes(result));
				return new ByteArrayInputStream(str.trim().getBytes(
						BrowserUtils.decodeBytes(result)));
			} catch (IOException e) {
				// If the charset is unusable, the raw bytes are parsed untrimmed.
				return new ByteArrayInputStream(result);
			}
		} catch (IOException e) {
			
		}
		// This return is reached only after a read error, and it hands back the original stream as
		// it stands.
		return in;
	}

	private void parse(InputStream in, DefaultHandler handler) throws SAXException {
		if (wmlParseListener != null) {
			// runs on the parse thread: the listener touches views, so it is called on the main thread
			this.handler.post(new Runnable() {
				public void run() {
					wmlParseListener.onParseStart(webViewModule);
				}
			});
		}
		if(in != null){
			// A null stream skips parsing even though onParseStart has already been posted.
			parse(new InputSource(in), handler);
		}
	}

	private static void parse(InputSource inputSource, DefaultHandler handler)
			throws SAXException {
		if (inputSource == null || handler == null)
			return;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true); // the handler matches elements by localName
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(inputSource);
		} catch (IOException e) {
			// Each failure becomes a SAXException named after its type, which the parse threads
			// report as message 2.
			throw new SAXException("IOException");
		} catch (SAXException e) {
			throw new SAXException("SAXException");
		} catch (ParserConfigurationException e) {
			throw new SAXException("ParserConfigurationException");
		} catch (DOMException e) {
			throw new SAXException("DOMException");
		}
	}

	private void startParse(InputStream inputStream, Handler handler) {
		StreamParseThread parseThread = new StreamParseThread(this,
				inputStream, handler);
		parseThread.start();
	}

	private void startParse(String string, Handler handler) {
		StringParseThread stringParseThread = new StringParseThread(this, string,
				handler);
		stringParseThread.start();
	}

	public void onGo(String args) {
		// The address is resolved against the current page, and it goes out as the navigation
		// target with no post data.
		args = BrowserUtils.resolveRelativeUrl(url, args);
		this.args = new String[] { args };
		handler.sendMessage(handler.obtainMessage(SEND_REQUEST, FORM_SUBMIT, 0));
	}

	public void onPost(String action, String postArgs) {
		BrowserUtils.debugLog();
		BrowserUtils.debugLog();
		action = BrowserUtils.resolveRelativeUrl(url, action);
		args = new String[] { action, postArgs };
		handler.sendMessage(handler.obtainMessage(SEND_REQUEST, FORM_SUBMIT, 0));
	}

	public void onRedirect(String url) {
		BrowserUtils.debugLog();
		url = BrowserUtils.resolveRelativeUrl(this.url, url);
		args = new String[] { url };
		handler.sendMessage(handler.obtainMessage(SEND_REQUEST, REDIRECT, 0));
	}

	public void parseWml(String url, InputStream in, SelectionWebView webViewModule) {
		this.webViewModule = webViewModule;
		this.url = url;
		webViewModule.addJavascriptInterface(this, "wap");
		startParse(in, handler);
	}

	public void parseWml(String url, String wmlContent,
			SelectionWebView webViewModule) {
		this.webViewModule = webViewModule;
		this.url = url;
		webViewModule.addJavascriptInterface(this, "wap");

		startParse(wmlContent, handler);
	}

	public void setWmlParseListener(WmlParseListener wmlParseListener) {
		this.wmlParseListener = wmlParseListener;
	}

	public void stopParsing() {
		// The flag makes WmlParseMessageHandler ignore all later messages, including navigation
		// requests from script.
		this.isCanceled = true;
		if(wmlParseHandler!=null){
			wmlParseHandler.cancel();
		}
	}

}
