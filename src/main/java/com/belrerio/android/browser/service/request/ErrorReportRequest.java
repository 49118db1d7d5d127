/*
 * Sends one ErrorRecord as JSON to the error report URL from ConfigManager. When the reply comes
 * back with response code 1120, it asks ConnectionHandler to clear the cached error record. The
 * record's fields are copied at construction. The device code and IMEI go out with the prefix
 * chosen from AppState.isAnimationEnabled. Failures and errors do nothing, so on those paths this
 * class leaves the cache as it is.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.ErrorRecord;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorReportRequest implements RequestCallback {
    private long time;
    private String model;
    private String osVersion;
    private String appVersion;
    private String error;
    private String deviceCode = null;
    private int deviceModelId;
    private String apiLevel;
    private String imei;
    private Handler handler = null;
    private int requestCode = 0;
    private String idPrefix = null;

    public ErrorReportRequest(ErrorRecord errorRecord, Handler handler) {
        this.time = errorRecord.time;
        this.model = errorRecord.model;
        this.osVersion = errorRecord.osVersion;
        this.appVersion = errorRecord.appVersion;
        this.error = errorRecord.error;
        this.deviceCode = errorRecord.deviceCode;
        this.deviceModelId = errorRecord.deviceModelId;
        this.apiLevel = errorRecord.apiLevel;
        this.imei = errorRecord.imei;
        this.handler = handler;
        this.requestCode = 68689;
        this.idPrefix = AppState.isAnimationEnabled ? "TT02_" : "TT01_";
    }

    public void send() {
        String url = ConfigManager.getInstance().errorReportUrl;
        // The task is created before the body, with 1120 as its last argument, the same code
        // onResponse checks. If building the JSON throws, the exception is swallowed and the task
        // is still queued, without the post data set below.
        HttpTask httpTask = new HttpTask(url, this, requestCode, "post",
                1120);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            jsonObject.put("mdl", model);
            jsonObject.put("osv", osVersion);
            jsonObject.put("appv", appVersion);
            jsonObject.put("error", error);
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceCode));
            jsonObject.put("mdm", deviceModelId);
            jsonObject.put("apil", apiLevel);
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(idPrefix, imei));
            httpTask.setPostData(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (JSONException e) {
            e.toString();
            BrowserUtils.noOp();
        }
        RequestManager.getInstance().add(httpTask);
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // Only the response code is checked here. requestCode and resObject play no part in
        // whether the cache is cleared.
        if (responseCode == 1120) {
            BrowserUtils.noOp();
            // clear the cached error record
            ConnectionHandler.sendClearErrorCacheMessage();
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {}

    @Override
    public void onError(int responseCode, String message) {}

}
