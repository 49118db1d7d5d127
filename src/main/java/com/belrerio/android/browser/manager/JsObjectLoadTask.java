/*
 * Handles an object that page script hands to Android, keyed by type. A video URL is resolved
 * against the page URL, redirect-decoded, passed through replaceMoreHttp and added to videoUrls. A
 * nextPage URL is resolved and decoded. An rss JSON object sets rssUrl and rssTitle when setting
 * 24 is true. Finally, if the current activity is a BrowserActivity with a browserPage, message
 * 1119 carrying the next-page URL and the WebView module goes to its UI handler.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class JsObjectLoadTask implements Runnable {
	final CloudJsBridge refCloudJsbridge;
	private final String data;
	private final String type;
	
	JsObjectLoadTask(CloudJsBridge controller, String data, String type) {
		this.data = data;
		this.type = type;
		refCloudJsbridge = controller;
	}

	@Override
	public final void run() {
		//輸出js拋給Android的object的接口name為loadingObjectTOJS的內容
		BrowserUtils.noOp();
		// Null data or type, or empty data, ends the task before any message is sent.
		if (data == null || type == null || "".equals(data)) {
			return;
		}
		String videoUrl = null;
		if ("video".equals(type)) {
			videoUrl = BrowserUtils.resolveRelativeUrl(refCloudJsbridge.webViewModule.getPageUrl(),
					data);
			String decodeUrl = BrowserActionManager.decodeRedirectUrl(videoUrl);
			videoUrl = refCloudJsbridge.replaceMoreHttp(decodeUrl);
			refCloudJsbridge.webViewModule.videoUrls.add(videoUrl);
		}

		String nextPageUrl = null;
		if ("nextPage".equals(type)) {
			nextPageUrl = BrowserUtils.resolveRelativeUrl(refCloudJsbridge.webViewModule.getPageUrl(), data);
			nextPageUrl = BrowserActionManager.decodeRedirectUrl(nextPageUrl);
		}
		SettingManager.getInstance(AppState.currentActivity);
		// parseBoolean returns false for null or any text other than "true" ignoring case, and rss
		// handling is then skipped.
		boolean js = Boolean.parseBoolean(SettingManager.getSettingValue(24));
		if ("rss".equals(type) && js) {
			String url = "";
			String title = "";
			// If a key is missing, the values read before it stay. For example, a missing title
			// keeps the url and leaves the title empty.
			try {
				JSONObject json = new JSONObject(data);
				url = json.getString("url");
				title = json.getString("title");
			} catch (JSONException e) {
				BrowserUtils.noOp();
			}
			// Unlike the video and nextPage cases, this resolves against getUrl rather than
			// getPageUrl.
			url = BrowserUtils.resolveUrl(refCloudJsbridge.webViewModule.getUrl(), url);
			refCloudJsbridge.webViewModule.rssUrl = url;
			refCloudJsbridge.webViewModule.rssTitle = title;
		}
		if (AppState.currentActivity instanceof BrowserActivity && ((BrowserActivity) AppState.currentActivity).browserPage != null) {
			Handler handler = ((BrowserActivity) AppState.currentActivity).browserPage.uiHandler;
			Map<String, Object> m = new HashMap<String, Object>();
			// nextPageUrl stays null for every type except nextPage, and the message is still
			// sent.
			m.put("nextPageUrl", nextPageUrl);
			m.put("webView", refCloudJsbridge.webViewModule);
			handler.sendMessage(handler.obtainMessage(1119, m));
		}
	}
}
