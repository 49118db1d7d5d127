/*
 * Builds an activation JSON body from vid, the encoded device code, the active version, the IMEI
 * and the API level. It queues the body as an HttpTask through RequestManager and relays the
 * result to the caller's Handler. Every outcome arrives as message what 1110. A success carries
 * arg1 = 100 and the JSONObject, while errors and failures carry their code in arg1 and the
 * message string, so receivers tell them apart by arg1 and by object type.
 */
package com.belrerio.android.browser.service.request;

import android.os.Build;
import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationRequest2 implements RequestCallback {
	private String vid;
	private String deviceCode;
	private String activeVersion;
	private String encryptPrefix;
	private Handler handler;
	private String imei;
	private int requestCode;
	private boolean useAltUrl;

	public ActivationRequest2(String vid, String deviceCode, String activeVersion, String imei, Handler handler, boolean useAltUrl) {
		super();
		this.handler = null;
		this.encryptPrefix = "TT01_";
		this.requestCode = 0;
		this.vid = vid;
		this.deviceCode = deviceCode;
		this.activeVersion = activeVersion;
		this.imei = imei;
		this.handler = handler;
		this.requestCode = 100;
		this.useAltUrl = useAltUrl;
		// The prefix passed to encodeWithPrefix switches from "TT01_" to "TT02_" only if
		// AppState.isAnimationEnabled is set when the object is constructed; later changes to the
		// flag do not affect this instance.
		if (AppState.isAnimationEnabled) {
			this.encryptPrefix = "TT02_";
		}
	}

	public final void send() {
		try {
			JSONObject jsObj = new JSONObject();
			jsObj.put("vid", this.vid);
			jsObj.put("dc", BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.deviceCode));
			jsObj.put("atv", this.activeVersion);
			jsObj.put("imei", this.imei);
			jsObj.put("apil", Build.VERSION.SDK_INT);
			// useAltUrl chooses browserVersionAutoUrl over browserVersionUrl.
			String url = this.useAltUrl ? ConfigManager.getInstance().browserVersionAutoUrl : ConfigManager
					.getInstance().browserVersionUrl;
			// Passing this as the callback routes results to onResponse, onError and onFailure
			// below, and requestCode 100 is the value onResponse later puts in arg1.
			HttpTask request = new HttpTask(url, this, this.requestCode, 20000);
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
		// Responses whose class is not exactly JSONObject, such as a String, are dropped without
		// notifying the handler.
		if (object.getClass() == JSONObject.class) {
			this.handler.sendMessage(this.handler.obtainMessage(1110, this.requestCode, 0, (JSONObject) object));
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
}
