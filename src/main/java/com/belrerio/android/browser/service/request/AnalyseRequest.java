package com.belrerio.android.browser.service.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the given app names with device and version details to the analyse endpoint. The reply
 * and any failure are ignored.
 */
public final class AnalyseRequest implements RequestCallback{
	private Set appList;
	private String imei;
	private String dc;
	private String versionName;
	private String model;
	private int apilevel = 0;
	private String prefix = "TT01_";

	 /**
	  * The device id comes from TelephonyManager, falling back to the Wi-Fi MAC, and to the
	  * literal "MAC is null" when both are null. appList entries are put as-is, so each must be a
	  * value JSONObject accepts.
	  */
	 public AnalyseRequest(Set appList){
		this.appList = appList;
		TelephonyManager mTelephonyMgr = (TelephonyManager) AppState.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 		
		if(mTelephonyMgr.getDeviceId() == null){
			WifiManager wm=(WifiManager)AppState.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info=wm.getConnectionInfo();
			this.imei = info.getMacAddress()==null?"MAC is null":info.getMacAddress();
		}else{
			this.imei = mTelephonyMgr.getDeviceId();
		}	
		
		// dc and cv come from the stored system map. When a key is absent the value is null, and
		// JSONObject.put with null leaves that field out of the body.
		HashMap<String, String> sysMap = FileStorage.loadSystemMap();
		this.dc = sysMap.get("dc");
		this.versionName = sysMap.get("versionname");
		this.model = android.os.Build.MODEL;
		this.apilevel = android.os.Build.VERSION.SDK_INT;

	}
    /**
     * Adds one {"n": app} object per entry, in the Set's iteration order. An empty set gives [].
     */
    private final JSONArray buildAnalyseArray() throws JSONException{
        JSONArray jsonArray = new JSONArray();

        for(Object app:appList){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("n", app);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

	/**
	 * Only imei goes through encodeWithPrefix. A JSON or encoding error drops the report silently.
	 */
	public final void send(){
		try{
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("cv", this.versionName);
            jsonObject.put("mdl", this.model);
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(prefix , this.imei));
            jsonObject.put("apil", this.apilevel);
            jsonObject.put("dc", this.dc);
            jsonObject.put("analyse", this.buildAnalyseArray());

            String requestLog = "请求json报文： " + jsonObject.toString();
            BrowserUtils.noOp();
			String analyseUrl = ConfigManager.getInstance().scannAppUrl;
            BrowserUtils.noOp();
			HttpTask task = new HttpTask(analyseUrl,
					this, 0, 20000);
			task.setPostData(jsonObject.toString());
			
			RequestManager.getInstance().add(task);
		}catch(JSONException e){
			e.toString();
            BrowserUtils.noOp();
		}catch(UnsupportedEncodingException e){
			e.toString();
            BrowserUtils.noOp();
		}
		
	}
	@Override
	public final void onFailure(int errorcod, String message) {

	}

	@Override
	public final void onError(int errorcod, String message) {

	}

	@Override
	public final void onResponse(int callbackType, int requestHandle, int statusCode, Object data) {

	}

}
