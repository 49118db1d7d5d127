/*
 * Performs one page fetch and reports it to a LoadListener through RequestHandler messages. start
 * either answers at once with an empty local record, posts a JSON description of the page to a
 * service address, or requests the url itself. HttpTask replies then arrive in onResponse,
 * handleResponse, onFailure or onError. Every outcome is packed into a HashMap keyed webview,
 * data, code, mes and lis and sent through handler, so listener calls happen later on the
 * handler's thread, never inside these methods.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebRequest is responsible for request to service and handle all the results
 * received. It sends the data back to LoadListener.
 * 
 */
public final class WebRequest extends ResponseHandler {

	private int netType = 0;

	private DataRecord pageData = null;

	private int loadFlags;

	/**
	 * Bits ORed in by handleResponse and read by dispatchData; they are never cleared, so bits
	 * from an earlier response stay set for later dispatches of the same request.
	 */
	private int resultFlags;

	private LoadListener listener = null;

	SelectionWebView webView = null;

	private String url;

	private String jsonUrl;

	private String postData;

	private Map params = null;

	/**
	 * Keeps the local argument of the last start, so a restart from onResponse code 1121 runs in
	 * the same mode.
	 */
	private boolean cacheOnly;

	/**
	 * Set only when an HttpTask existed to cancel; RequestHandler reads it to drop listener calls.
	 */
	boolean cancelled;

	private int mode;

	/**
	 * send notify message and deliver data
	 */
	private Handler handler = new RequestHandler(this);

	private HttpTask httpTask;

	private boolean useSimpleJson;

	private JSONObject jsonResult;

	public WebRequest(String u, String jurl, SelectionWebView v,
			LoadListener l, int m, int loadFlags) {
		listener = l;
		webView = v;
		jsonUrl = jurl;
		url = u;
		mode = m;
		cancelled = false;
		this.loadFlags = loadFlags;
	}

	/**
	 * Wraps the response text in a DataRecord: name keeps the page url, url holds the text, start
	 * copies bits 1, 2 and 4 of resultFlags, and end copies loadFlags. Example: resultFlags 5
	 * gives start 5.
	 */
	private void dispatchData(String data) {
		pageData = new DataRecord();
		pageData.start |= 0;
		pageData.name = url;
		pageData.url = data;

		useSimpleJson = BrowserUtils.matchesFlags(1, resultFlags);
		if (useSimpleJson)
			pageData.start |= 1;

		// 用于判断是否为阅读模式
		useSimpleJson = BrowserUtils.matchesFlags(2, resultFlags);
		BrowserUtils.noOp();
		if (useSimpleJson)
			pageData.start |= 2;

		// 用于判断是否为wml网页
		useSimpleJson = BrowserUtils.matchesFlags(4, resultFlags);
		if (useSimpleJson)
			pageData.start |= 4;

		pageData.end = this.loadFlags;

		params = new HashMap();
		params.put("webview", webView);
		params.put("data", pageData);
		params.put("lis", listener);

		handler.sendMessage(handler.obtainMessage(1120, params));
	}

	/**
	 * Mode flag 1 selects the short form; both builders catch their own exceptions and return
	 * whatever object was built so far.
	 */
	private JSONObject buildJson() throws JSONException {
		jsonResult = null;

		useSimpleJson = BrowserUtils.matchesFlags(1, mode);

		try {
			jsonResult = (useSimpleJson ? buildSimpleJson() : buildFullJson());
		} catch (JSONException e) {
			BrowserUtils.noOp();
			e.toString();
		}

		return jsonResult;
	}

	private JSONObject buildSimpleJson() throws JSONException {
		jsonResult = null;

		boolean isBookMark = AppState.isDataSaverMode;
		// bm is 1 here when data-saver mode is on, while buildFullJson sends the opposite value.
		int bmFlag = isBookMark ? 1 : 0;

		try {
			jsonResult = new JSONObject();
			jsonResult.put("href", url);
			jsonResult.put("md", "0");
			jsonResult.put("bm", bmFlag);
		} catch (JSONException e) {
			BrowserUtils.noOp();
			e.toString();

		}
		return jsonResult;
	}

	private JSONObject buildFullJson() throws JSONException {
		jsonResult = null;

		try {
			// jsonResult exists before anything that can throw, so a failure below returns a
			// partly filled object rather than null and start still posts it.
			jsonResult = new JSONObject();

			SettingManager s = SettingManager
					.getInstance(com.belrerio.android.browser.appcontext.AppState.currentActivity);
			String imgQl = s.getSettingValue(11);
			s = SettingManager
					.getInstance(com.belrerio.android.browser.appcontext.AppState.currentActivity);
			String UA = s.getSettingValue(20);

			String dm = AppState.screenSize;
			String lr = Locale.getDefault().getDisplayLanguage();
			// CookieManager may return null here; org.json drops a key put with a null value, so
			// the cookie header is then absent, as is UA when setting 20 is null.
			String cookie = CookieManager.getInstance().getCookie(url);

			imgQl = (imgQl == null ? "" : imgQl);
			int bmFlag = AppState.isDataSaverMode ? 0 : 1;

			JSONObject body = new JSONObject();
			JSONObject headers = new JSONObject();
			JSONObject devf = new JSONObject();
			JSONObject parms = new JSONObject();
			JSONObject imgset = new JSONObject();
			headers.put("Cookie", "sid=");
			headers.put("Referer", "");
			headers.put("Device-Info", "model=&screen=" + dm + "&engine_id=");
			headers.put("Msisdn", "");
			headers.put("Langue", lr);
			headers.put("UA", UA);
			headers.put("name", "alex");
			headers.put("sex", "male");
			headers.put("cookie", cookie);

			imgset.put("cm", 1);
			imgset.put("vo", 0);
			imgset.put("imgql", imgQl);

			body.put("url", url);
			body.put("method", "GET");
			body.put("headers", headers);
			body.put("parms", parms);
			body.put("imgset", imgset);
			body.put("bm", bmFlag);

			devf.put("screen", dm);
			devf.put("model", "");

			jsonResult.put("engid", "");
			jsonResult.put("devf", devf);
			jsonResult.put("body", body);

		} catch (Exception e) {
			BrowserUtils.noOp();
			e.toString();
		}
		return jsonResult;
	}

	/**
	 * A local start creates no HttpTask, so cancel then leaves cancelled false and the record
	 * already posted still reaches the listener.
	 */
	public final void cancel() {
		if (httpTask != null) {
			httpTask.cancel();
			cancelled = true;
		}
	}

	/**
	 * process HTTP responding
	 */
	@Override
	public final void onResponse(int what, int arg1, int arg2, Object obj) {

		BrowserUtils.noOp();
		switch (what) {
		case 1120:
			dispatchData(obj.toString());
			break;

		case 1121:
			url = (String) obj;
			start(cacheOnly);
			break;

		case 1122:

			byte[] result = (byte[]) obj;

			String data = "";
			// With loadFlags bit 4, only the first 5 * 1024 bytes are decoded, so an 8000-byte
			// body yields text from bytes 0 to 5119 in the charset from decodeFirstChunk;
			// otherwise the whole body is decoded with the charset from decodeBytes.
			if (BrowserUtils.matchesFlags(4, loadFlags)) {
				if (result.length > 5 * 1024) {
					try {
						data = new String(result, 0, 5 * 1024, BrowserUtils
								.decodeFirstChunk(result));
					} catch (UnsupportedEncodingException e) {
						// An unknown charset name falls back to the platform default charset.
						data = new String(result, 0, 5 * 1024);
					}
				} else {
					try {
						data = new String(result, BrowserUtils
								.decodeBytes(result));
					} catch (UnsupportedEncodingException e) {
						data = new String(result);
					}
				}
			} else {
				try {
					data = new String(result,
							BrowserUtils.decodeBytes(result));
				} catch (UnsupportedEncodingException e) {
					data = new String(result);
				}
			}

			dispatchData(data);
		}
	}

	/**
	 * Failures and errors carry code and mes but no data; RequestHandler treats 1114 from here and
	 * 1113 from onError alike, calling onLoadFinished.
	 */
	@Override
	public final void onFailure(int code, String message) {

		BrowserUtils.noOp();

		params = new HashMap();
		params.put("webview", webView);
		params.put("code", code);
		params.put("mes", message);
		params.put("lis", listener);

		handler.sendMessage(handler.obtainMessage(1114, params));

	}

	public final void setPostData(String data) {
		postData = data;
	}

	/**
	 * Three paths: local posts an empty record at once, with start holding the raw mode bits and
	 * tag the post data; a non-empty jsonUrl sends the page description there tagged 1120;
	 * otherwise url is fetched directly tagged 1122, matching the cases onResponse switches on.
	 */
	public final void start(boolean local) {
		cacheOnly = local;
		if (local) {
			pageData = new DataRecord();
			pageData.start |= mode;
			pageData.name = url;
			pageData.url = "";
			pageData.tag = postData;
			params = new HashMap();
			params.put("webview", webView);
			params.put("data", pageData);
			params.put("lis", listener);
			handler.sendMessage(handler.obtainMessage(1120, params));
		} else if (jsonUrl != null && !"".equals(jsonUrl)) {

			// 请求json
			try {
				JSONObject req = buildJson();
				BrowserUtils.noOp();

				// A null description turns the service call into a plain GET on jsonUrl.
				if (req != null) {
					httpTask = new HttpTask(jsonUrl, this, netType, "post",
							1120);
					httpTask.setPostData(req.toString());

				} else {
					httpTask = new HttpTask(jsonUrl, this, netType, "get",
							1120);
				}
				RequestManager.getInstance().add(httpTask);

			} catch (JSONException e) {
				BrowserUtils.noOp();
				e.toString();
			}

		} else {
			if (postData != null) {
				httpTask = new HttpTask(url, this, netType, "post", 1122);
				httpTask.setPostData(postData);
			} else
				httpTask = new HttpTask(url, this, netType, "get", 1122);
			// setproperty
			httpTask.setAcceptCharset("utf-8, iso-8859-1, utf-16, *;q=0.7");
			httpTask.setAccept("application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
			httpTask.setAcceptEncoding("gzip");
			httpTask.setAcceptLanguage("zh-CN, en-US");
            // CookieManager.getInstance can throw IllegalStateException before a CookieSyncManager
            // exists, so one is created and the lookup retried once.
            try {
                httpTask.setCookie(CookieManager.getInstance().getCookie(url));
            } catch (IllegalStateException e) {
                CookieSyncManager.createInstance(AppState.currentActivity);
                httpTask.setCookie(CookieManager.getInstance().getCookie(url));
            }
			SettingManager s = SettingManager
					.getInstance(com.belrerio.android.browser.appcontext.AppState.currentActivity);
			String UA = s.getSettingValue(20);

			httpTask.setUserAgent(UA);
			RequestManager.getInstance().add(httpTask);
		}
	}
	/**
	 * Returns true only when an empty DataRecord was posted for this response. Mode bit 4 or a WML
	 * content type, and mode bit 1, suppress that, and loadFlags bit 2 always forces false.
	 * Example: mode 0, text/html and loadFlags 0 give true, while mode 1 gives false.
	 */
	@Override
	public final boolean handleResponse(HttpResponse response) {
		boolean result = false;
		if (null != response) {
			String contentType = null;
			String readingModel = null;
			if (response.containsHeader("content-type")) {
				contentType = response.getFirstHeader("content-type").getValue();

			}
			// The reading_model header sets start bit 2 on this record at once, but resultFlags
			// bit 2, used by later dispatches, is only set further down.
			pageData = new DataRecord();
			if (response.containsHeader("reading_model")) {
				// 阅读模式
				pageData.start |= 2;
				// 服务器有传来json数据，保存起来
				readingModel = response.getFirstHeader("reading_model").getValue();
				BrowserUtils.noOp();
			}

			pageData.start |= 0;
			pageData.name = url;
			pageData.url = "";
			boolean dispatch = true;

			if (BrowserUtils.matchesFlags(4, mode)
					|| (contentType != null && contentType
							.contains("text/vnd.wap.wml"))) {
				resultFlags |= 4;
				dispatch = false;
			}
			if (BrowserUtils.matchesFlags(1, mode)) {
				resultFlags |= 1;
				dispatch = false;
			}
			// flag 2 in loadFlags keeps the data from being dispatched here
			if (!BrowserUtils.matchesFlags(2, loadFlags)) {
				result = dispatch;
			}
			if (readingModel != null) {
				resultFlags |= 2;

			}
			if (result) {
				params = new HashMap();
				params.put("webview", webView);
				params.put("data", pageData);
				params.put("lis", listener);
				handler.sendMessage(handler.obtainMessage(1120, params));
			}
		} 
		return result;
	}

	/**
	 * Besides cancelling, drops the view, so pending messages reach the listener with a null view.
	 */
	public final void release() {
		if (httpTask != null) {
			httpTask.cancel();
			cancelled = true;
		}
		webView = null;
	}

	@Override
	public final void onError(int code, String message) {

		BrowserUtils.noOp();
		params = new HashMap();
		params.put("webview", webView);
		params.put("code", code);
		params.put("mes", message);
		params.put("lis", listener);

		handler.sendMessage(handler.obtainMessage(1113, params));
	}
}
