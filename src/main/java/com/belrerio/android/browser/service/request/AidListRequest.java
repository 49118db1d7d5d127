/*
 * Collects the app-center items from AppCenterManager into one "aid" value, posts it to the
 * app-nav service URL and hands the reply to the handler. A reply is processed only when it
 * carries what 1110 and request code 69670. Errors and failures just move the handler on to its
 * next request. The handler argument must be a ConnectionHandler, because every callback casts it
 * to one.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AidListRequest implements RequestCallback {
	private String url;
	private Handler handler;
	private String encryptPrefix;
	private int requestCode;

	public AidListRequest(String url, Handler handler) {
		super();
		this.requestCode = 0;
		this.encryptPrefix = "TT01_";
		this.url = url;
		this.handler = handler;
		this.requestCode = 69670;
	}

	/**
	 * Walks every AppCenterManager item, skips special ids and joins the rest as "aid/timestamp"
	 * separated by commas. For items A with timestamp 1, a special id, then B with timestamp 2,
	 * the value is "A/1,B/2"; with no eligible items it is empty.
	 */
	private static JSONObject appendAidList(JSONObject req) throws JSONException {
		int appended = 0;
		int cur = 0;
		StringBuffer list;
		String timestamp;

		for (list = new StringBuffer(); cur < AppCenterManager.getInstance().getCount(); ++cur) {
			String aid = AppCenterManager.getInstance().getItem(cur).aId;
			timestamp = AppCenterManager.getInstance().getItem(cur).timestamp;
			boolean isSpecialId = AppCenterManager.getInstance().isSpecialId(aid);
			if (!isSpecialId) {
				// Counting appended entries rather than testing cur keeps a skipped first item
				// from leaving a leading comma.
				if (appended == 0) {
					list.append(aid);
					list.append("/");
					list.append(timestamp);
				} else {
					list.append(",");
					list.append(aid);
					list.append("/");
					list.append(timestamp);
				}
				appended++;
			}
		}

		req.put("aid", list);

		return req;
	}

	public final void send() {
		try {
			JSONObject emptyObj = new JSONObject();
			JSONObject jsObj = AidListRequest.appendAidList(emptyObj);
			// onResponse acts only when what is 1110 and arg1 is this request code 69670.
			HttpTask request = new HttpTask(ConfigManager.getInstance().appnavserviceUrl, this, this.requestCode, "post", 1110);
			String requestInfo = "req = " + jsObj.toString();
			BrowserUtils.noOp();
			request.setPostData(jsObj.toString());
			RequestManager.getInstance().add(request);
		} catch (JSONException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) { 
		if (arg0 == 1110 && arg1 == 69670 && object.getClass() == JSONObject.class) {
			JSONObject response = null;
			response = (JSONObject) object;
			if (response != null) {
				((ConnectionHandler)this.handler).handleAppList(response);
			}
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		// On error or failure the next request is sent instead; the error code and message are
		// dropped.
		if (this.handler != null) {
			((ConnectionHandler)this.handler).sendNextRequest();
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if (this.handler != null) {
			((ConnectionHandler)this.handler).sendNextRequest();
		}
	}
}
