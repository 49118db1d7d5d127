/*
 * Reports device details in two steps: toJson builds the body from vid, system version, CPU info,
 * IMEI and the prefix-encoded device code, and the caller passes that body to send. send posts it
 * to the upgrade-core URL. Every outcome reaches the Handler as what 1110: success with arg1
 * 11110233 and the JSONObject, errors and failures with their code and message.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoRequest2 implements RequestCallback {
	private String vid;
	private String systemVersion;
	private String cpuInfo;
	private String imei;
	private String deviceCode;
	private String encryptPrefix;
	private Handler handler;
	private int requestCode;

	public DeviceInfoRequest2(String vid, String systemVersion, String cpuInfo, final String imei, final String deviceCode, Handler handler) {
		super();
		this.requestCode = 0;
		this.vid = vid;
		this.systemVersion = systemVersion;
		this.cpuInfo = cpuInfo;
		this.imei = imei;
		this.deviceCode = deviceCode;
		this.handler = handler;
		this.requestCode = 11110233;
		// The prefix is "TT02_" if AppState.isAnimationEnabled is true at construction, and
		// "TT01_" otherwise.
		this.encryptPrefix = AppState.isAnimationEnabled ? "TT02_" : "TT01_";
	}

	public final JSONObject toJson() throws UnsupportedEncodingException, JSONException {
		JSONObject req = new JSONObject();
		req.put("vid", this.vid);
		req.put("sys", this.systemVersion);
		req.put("cpu", this.cpuInfo);
		req.put("imei", this.imei);
		// Encoding and JSON errors propagate from toJson, so the caller decides whether to call
		// send at all.
		req.put("dc", BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.deviceCode));

		return req;
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
		if (object.getClass() == JSONObject.class) {
			JSONObject response = null;
			switch (arg0) {
			case 1110: {
				// Only a callback with what 1110 and this request's code 11110233 is forwarded;
				// any other combination returns silently.
				if (arg1 == 11110233 && (response = (JSONObject) object) != null) {
					this.handler.sendMessage(this.handler.obtainMessage(1110, this.requestCode, 0, response));

					return;
				}
				return;
			}

			default: {
				return;
			}
			}
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1110, arg0, 0, arg1));
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1110, arg0, 0, arg1));
		}
	}

	public final void send(JSONObject req) {
		HttpTask request = new HttpTask(ConfigManager.getInstance().upgradCoreUrl, this, this.requestCode, 20000);
		request.setPostData(req.toString());
		RequestManager.getInstance().add(request);
	}
}
