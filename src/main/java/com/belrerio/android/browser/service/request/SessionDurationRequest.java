/*
 * Captures device details at construction, namely identifier, stored device code and version,
 * model and API level, together with a session duration. toJson turns them into a report body. The
 * class has no send method, and its three callbacks ignore every result.
 */
package com.belrerio.android.browser.service.request;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionDurationRequest implements RequestCallback {
	private String clientVersion;
	private String deviceCode;
	private String model;
	private String imei;
	private long duration;
	private int apiLevel;
	private String encryptPrefix;

	public SessionDurationRequest(long duration) {
		super();
		this.apiLevel = 0;
		this.encryptPrefix = "TT01_";
		this.duration = duration;
		// Construction requires AppState.currentActivity. The identifier falls back from the
		// telephony device id to the Wi-Fi MAC address and then to the literal "MAC is null".
		TelephonyManager telephonyManager = (TelephonyManager) AppState.currentActivity.getApplicationContext().getSystemService("phone");
		if (telephonyManager.getDeviceId() == null) {
			WifiManager wifiManager = (WifiManager) AppState.currentActivity.getApplicationContext()
					.getSystemService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			this.imei = wifiInfo.getMacAddress() == null ? "MAC is null" : wifiInfo.getMacAddress();
		} else {
			this.imei = telephonyManager.getDeviceId();
		}
		HashMap sysMap = FileStorage.loadSystemMap();
		// These values are read once here, so a later toJson call still reports the state as it
		// was at construction.
		this.deviceCode = (String) sysMap.get("dc");
		this.clientVersion = (String) sysMap.get("versionname");
		this.model = Build.MODEL;
		this.apiLevel = Build.VERSION.SDK_INT;
	}

	public final JSONObject toJson() throws UnsupportedEncodingException, JSONException {
		JSONObject req = new JSONObject();
		req.put("cv", this.clientVersion);
		req.put("mdl", this.model);
		// Only the identifier is encoded, and always with "TT01_". dur is the long given to the
		// constructor.
		req.put("imei", BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.imei));
		req.put("apil", this.apiLevel);
		req.put("dc", this.deviceCode);
		req.put("dur", this.duration);
		return req;
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
	}

	@Override
	public final void onError(int arg0, String arg1) {
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
	}
}
