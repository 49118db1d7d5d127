package com.belrerio.android.browser.service.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the start and exit durations with device details to the exit-stat endpoint. The reply
 * and any failure are ignored.
 */
public final class ExitStatRequest implements RequestCallback{
	
	private long startDuration;
	private long endDuration;
	private String imei;
	private String dc;
	private String versionName;
	private String model;
	private int apilevel = 0;
	private Context context;
	private String prefix = "TT01_";
	
	/**
	 * The context is used only through getApplicationContext. The device id falls back to the
	 * Wi-Fi MAC, then to the literal "MAC is null".
	 */
	public ExitStatRequest(Context context,long startDuration,long endDuration) {
		this.context = context;
		this.startDuration=startDuration;
		this.endDuration=endDuration;
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 

		if(mTelephonyMgr.getDeviceId() == null){
			WifiManager wm=(WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info=wm.getConnectionInfo();
			this.imei = info.getMacAddress()==null?"MAC is null":info.getMacAddress();
		}else{
			this.imei = mTelephonyMgr.getDeviceId();
		}	
		// A missing dc or versionname key leaves that field null, so it is left out of the body.
		HashMap<String, String> sysMap = FileStorage.loadSystemMap();
		this.dc = sysMap.get("dc");
		this.versionName = sysMap.get("versionname");
		this.model = android.os.Build.MODEL;
		this.apilevel = android.os.Build.VERSION.SDK_INT;

	}

	/**
	 * The durations are sent unchanged as numbers, and only imei is encoded with "TT01_". A JSON
	 * or encoding error drops the report silently.
	 */
	public final void send(){
		try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cv", this.versionName);
            jsonObject.put("mdl", this.model);
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(prefix , this.imei));
            jsonObject.put("apil", this.apilevel);
            jsonObject.put("dc", this.dc);
            jsonObject.put("startdur", this.startDuration);
            jsonObject.put("enddur", this.endDuration);

            String requestLog = "=请求json报文： " + jsonObject.toString();
            BrowserUtils.noOp();
			String analyseUrl = ConfigManager.getInstance().startTimePvUrl;
            BrowserUtils.noOp();
			HttpTask task = new HttpTask(analyseUrl,this, 0, 20000);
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
