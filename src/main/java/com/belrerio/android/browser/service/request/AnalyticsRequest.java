/*
 * Reports app-center usage. send gathers a device identifier, the stored device code and version,
 * the model, the API level and a per-app list from AppCenterManager's pending items, then posts
 * them to the app-center PV URL. AppCenterManager is reset only when the server answers with
 * status "200". The error and failure callbacks do nothing, so a failed report leaves
 * AppCenterManager untouched. AppState.currentActivity must be set when send runs.
 */
package com.belrerio.android.browser.service.request;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.ClientInfo;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsRequest implements RequestCallback {
	private int apiLevel;
	private String appVersion;
	private String deviceCode;
	private String encryptPrefix;
	private String imei;
	private String model;

	public AnalyticsRequest() {
		super();
		this.apiLevel = 0;
		this.encryptPrefix = "TT01_";
	}

	//构建上报用的主页应用统计列表
	private static JSONArray buildAppList() throws JSONException {
		// Only items whose id is not special and whose type is above zero are reported, each as an
		// object with id, t, coord, c and stat.
		JSONArray req = new JSONArray();
		List<ClientInfo> homeAppList = AppCenterManager.getInstance().getPendingItems();
		BrowserUtils.noOp();
		int len = homeAppList.size();
		for (int i = 0; i < len; i++) {
			ClientInfo homeApp = (ClientInfo) homeAppList.get(i);
			String itemId = homeApp.getUserId();
			boolean isSpecialId = AppCenterManager.getInstance().isSpecialId(itemId);
			if (!isSpecialId && homeApp.getType() > 0) {
				JSONObject obj = new JSONObject();
				obj.put("id", homeApp.getUserId());
				obj.put("t", homeApp.getPackageName());
				
				// Version and channel are parsed as integers and each raised by one to form coord,
				// so version "0" and channel "2" give "1/3".
				int x = Integer.parseInt(homeApp.getVersion()) + 1;
				int y = Integer.parseInt(homeApp.getChannel()) + 1;
				obj.put("coord", (new StringBuilder(String.valueOf(String.valueOf(x)))).append("/").append(
						String.valueOf(y)).toString());
				obj.put("c", homeApp.getType());
				obj.put("stat", homeApp.getToken());
				req.put(obj);
			}
		}

		return req;
	}

	public final void send() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) AppState.currentActivity.getApplicationContext()
					.getSystemService("phone");
			// The telephony device id is used when present. Otherwise the Wi-Fi MAC address is
			// used, and if that is also null the literal "MAC is null" is sent, so imei is never
			// null here.
			if (telephonyManager.getDeviceId() == null) {
				WifiManager wifiManager = (WifiManager) AppState.currentActivity.getApplicationContext()
						.getSystemService("wifi");
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				this.imei = wifiInfo.getMacAddress() == null ? "MAC is null" : wifiInfo.getMacAddress();
			} else {
				this.imei = telephonyManager.getDeviceId();
			}
			HashMap sysMap = FileStorage.loadSystemMap();
			// dc and versionname come from the stored system map and are null if those keys are
			// absent.
			this.deviceCode = (String) sysMap.get("dc");
			this.appVersion = (String) sysMap.get("versionname");
			this.model = Build.MODEL;
			this.apiLevel = Build.VERSION.SDK_INT;
			JSONObject jsObj = new JSONObject();
			jsObj.put("cv", this.appVersion);
			jsObj.put("mdl", this.model);
			// Of all the fields, only the identifier goes through encodeWithPrefix, and always
			// with "TT01_" in this class.
			jsObj.put("imei", BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.imei));
			jsObj.put("apil", this.apiLevel);
			jsObj.put("dc", this.deviceCode);
			jsObj.put("entc", AppCenterManager.getInstance().getAppCenterCount());
			jsObj.put("analyse", AnalyticsRequest.buildAppList());

			HttpTask request = new HttpTask(ConfigManager.getInstance().appCenterPvUrl, this, 0, 20000);
			String requestInfo = "req = " + jsObj.toString();
			BrowserUtils.noOp();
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
	public final void onResponse(int what, int arg1, int arg2, Object object) { 
		JSONObject response = null;
		response = (JSONObject) object;
		try {
			String status = response.getString("status");
			BrowserUtils.noOp();
			
			// status is compared as the string "200"; a missing status key throws a JSONException,
			// which is only printed.
			if ("200".equals(status)) {
				AppCenterManager.getInstance().reset();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onError(int arg0, String arg1) { }

	@Override
	public final void onFailure(int arg0, String arg1) { }
}
