/*
 * Posts the vendor id, client version, and prefixed device code and IMEI as JSON to the hotwords
 * service URL from ConfigManager. A JSON reply goes to ConnectionHandler.handleHotWords. A single
 * call to send builds and queues the task. The reply is used only with response code 1110 and with
 * 82830, the request code set in the constructor. The Handler is cast to ConnectionHandler
 * whenever it is used.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoRequest3 implements RequestCallback {
    private String vendorId;
    private String clientVersion;
    private String deviceCode;
    private Handler handler = null;
    private int requestCode = 0;
    private String idPrefix = null;
    private String imei;

    public DeviceInfoRequest3(String vendorId, String clientVersion, String imei, String deviceCode,
            Handler handler) {
        this.deviceCode = deviceCode;
        this.vendorId = vendorId;
        this.clientVersion = clientVersion;
        this.imei = imei;
        this.requestCode = 82830;
        this.handler = handler;
        // The prefix is read from AppState.isAnimationEnabled once, at construction, and both
        // encoded identifiers in send use it.
        this.idPrefix = AppState.isAnimationEnabled ? "TT02_" : "TT01_";
    }

    public void send() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vid", vendorId);
            jsonObject.put("cv", clientVersion);
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceCode));
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(idPrefix, imei));
            // If building the JSON throws, control skips to the catch blocks before this point.
            // The task is then never queued, so neither handleHotWords nor the next request
            // follows.
            String url = ConfigManager.getInstance().hotwordsserviceUrl;
            HttpTask httpTask = new HttpTask(url, this, this.requestCode,
                    20000);
            httpTask.setPostData(jsonObject.toString());
            RequestManager.getInstance().add(httpTask);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // Other codes, and replies that are not a JSONObject, are dropped without asking for the
        // next request.
        if (responseCode == 1110
            && requestCode == 82830) {
            if (resObject.getClass() == JSONObject.class) {
                JSONObject data = (JSONObject) resObject;
                if (null != data) {
                    ((ConnectionHandler) handler).handleHotWords(data);
                }
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        // Failure and error send the next request only when a handler was given.
        if (this.handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }

    @Override
    public void onError(int responseCode, String message) {
        if (this.handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }
}
