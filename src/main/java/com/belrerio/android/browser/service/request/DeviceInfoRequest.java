package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.VersionConfig;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.Base64Util;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.Encryptor;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the device and version report to the device-info endpoint. A matching JSON reply goes to
 * the handler, which must be a ConnectionHandler.
 */
public final class DeviceInfoRequest implements RequestCallback {
    private String deviceCode;
    private String clientVersion;
    private int apiLevel;
    private String imei;
    private String mac;
    private String sim;
    private String mobileProvider;
    private String modem;

    private Handler handler = null;
    private long duration;
    private int requestCode = 0;
    private String model;
    private String screen;
    
    /**
     * This is the default prefix for dc and imei. The full constructor switches it to "TT02_" when
     * AppState.isAnimationEnabled is set at construction time.
     */
    private String prefix = "TT01_";

    public DeviceInfoRequest(String dcVal, String cvVal, int atv, String imeiVal, String macVal, String simVal,
            String mpVal, Handler handler, long duration, String model, String screen, String modem) {
        this.deviceCode = dcVal;
        this.clientVersion = cvVal;
        this.apiLevel = atv;
        this.imei = imeiVal;
        this.mac = macVal;
        this.sim = simVal;
        this.mobileProvider = mpVal;
        this.handler = handler;
        // Must equal the 44444 checked in onResponse, because a reply is only accepted when its
        // request handle matches.
        this.requestCode = 44444;
        this.duration = duration;
        this.model = model;
        this.screen = screen;
        this.modem = modem;
        
        if (AppState.isAnimationEnabled){
            prefix = "TT02_";
        }
    }

    public DeviceInfoRequest() {

    }

    /**
     * Builds the JSON body, encrypts it with Encryptor and queues it with a 20000 timeout. A
     * JSONException or UnsupportedEncodingException drops the request silently, and the handler
     * hears nothing.
     */
    public final void send() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(prefix , this.deviceCode));
            jsonObject.put("cv", this.clientVersion);
            jsonObject.put("atv", this.apiLevel);
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(prefix , this.imei));
            // mac, sim and mp always use the literal "TT01_" prefix with Base64 over UTF-8,
            // whatever the prefix field holds.
            jsonObject.put("mac", "TT01_" + new String(Base64Util.encode(this.mac.getBytes("UTF-8"))));
            jsonObject.put("sim", "TT01_" + new String(Base64Util.encode(this.sim.getBytes("UTF-8"))));
            jsonObject.put("mp", "TT01_" + new String(Base64Util.encode(this.mobileProvider.getBytes("UTF-8"))));
            jsonObject.put("dur", this.duration);
            jsonObject.put("model", this.model);
            jsonObject.put("screen", this.screen);
            jsonObject.put("mdm", this.modem);
            
            VersionConfig vConfig = VersionConfig.getInstance();
            jsonObject.put("vid", vConfig.getVersionVid());
            jsonObject.put("cid", vConfig.getVersionCid());
            jsonObject.put("wid", vConfig.getWhiteListVn());
            jsonObject.put("reg", vConfig.getLevel());
            jsonObject.put("eng", vConfig.getProductName());
            jsonObject.put("sid", vConfig.getVersionSid());
            JSONObject mvJsonObject = new JSONObject();
            // Needs getIndexVid() to have at least one element and getAddVid() at least two. Only
            // those leading elements are sent.
            mvJsonObject.put("hp", vConfig.getIndexVid()[0]);
            jsonObject.put("mv", mvJsonObject);
            jsonObject.put("rid", vConfig.getReadListVn());
            JSONObject nvJsonObject = new JSONObject();
            nvJsonObject.put("hpg", vConfig.getAddVid()[0]);
            nvJsonObject.put("rss", vConfig.getAddVid()[1]);
            jsonObject.put("nv", nvJsonObject);
            jsonObject.put("hid", vConfig.getVersionHid());
            jsonObject.put("uid", vConfig.getUaHostVid());
            jsonObject.put("eid", vConfig.getVersionEid());
            
            HttpTask task = new HttpTask(ConfigManager.getInstance().deviceInfoUrl, this,
                    this.requestCode, 20000);
            task.setPostData(Encryptor.encrypt(jsonObject.toString()));

            RequestManager.getInstance().add(task);
        } catch (JSONException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (UnsupportedEncodingException e) {
            e.toString();
            BrowserUtils.noOp();
        }
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        // A failure notifies the handler (message 103) only while AppState.isOfflineMode is set.
        // Otherwise it is ignored.
        if (this.handler != null) {
        	if(AppState.isOfflineMode){
	            this.handler.sendMessage(this.handler
						.obtainMessage(103));
            }
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (this.handler != null) {
            if(AppState.isOfflineMode){
	            this.handler.sendMessage(this.handler
						.obtainMessage(103));
            }
        }
    }

    @Override
    public final void onResponse(int nRetType, int nRequestHandle, int nResponseHttpCode,
            Object responseData) {
        // Accepts only callback type 1110, handle 44444 and an object whose class is exactly
        // JSONObject. The getClass test rejects subclasses.
        if (nRetType == 1110
                && nRequestHandle == 44444
                && responseData.getClass() == JSONObject.class) {
            JSONObject configData = (JSONObject) responseData;
            if (configData != null && handler != null) {
            	
            	((ConnectionHandler) handler).handleConfig(configData);
                
            }
        }
    }

}
