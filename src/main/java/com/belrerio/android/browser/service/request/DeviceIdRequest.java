/*
 * Posts the device mark id and the prefix-encoded device code to the compatible-version URL and
 * reports back through the caller's Handler. Success arrives as what 1110 with arg1 1110 and the
 * JSONObject. An error arrives as what 1113 and a failure as what 1117, each carrying the
 * callback's code and message.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceIdRequest implements RequestCallback {
	private String deviceCode;
	private String deviceMarkId;
	private String encryptPrefix;
	private Handler handler;
	private int requestCode;

	public DeviceIdRequest(String deviceMarkId, String deviceCode, Handler handler) {
		super();
		this.handler = null;
		this.encryptPrefix = "TT01_";
		this.requestCode = 0;
		this.deviceMarkId = deviceMarkId;
		this.deviceCode = deviceCode;
		this.handler = handler;
		this.requestCode = 1110;

		// "TT02_" replaces the default "TT01_" prefix only if AppState.isAnimationEnabled is true
		// at construction.
		if (AppState.isAnimationEnabled) {
			this.encryptPrefix = "TT02_";
		}

	}

	public final void send() {
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put("dmi", this.deviceMarkId);
			jsObj.put("dc", BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.deviceCode));
			HttpTask request = new HttpTask(ConfigManager.getInstance().compatibleVersionUrl, this, this.requestCode, 20000);
			request.setPostData(jsObj.toString());
			RequestManager.getInstance().add(request);
		} catch (JSONException e) {
			e.toString();
			BrowserUtils.noOp();
		} catch (UnsupportedEncodingException e1) {
			e1.toString();
			BrowserUtils.noOp();
		}
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
		// Responses whose class is not exactly JSONObject are ignored.
		if (object.getClass() == JSONObject.class) {
			this.handler.sendMessage(this.handler.obtainMessage(1110, this.requestCode, 0, (JSONObject) object));
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1113, arg0, 0, arg1));
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1117, arg0, 0, arg1));
		}
	}
}
