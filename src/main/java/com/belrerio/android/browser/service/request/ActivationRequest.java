package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the activation report and stores the returned config in QuickLinkManager as pending. The
 * handler must be a ConnectionHandler.
 */
public final class ActivationRequest implements RequestCallback {
    private String vid;
    private String clientVersion;
    private String imei;
    private String dc;

    private Handler handler = null;
    private int requestCode = 0;

    public ActivationRequest(String vid, Handler handler, String cv, String imei, String dc) {
        this.vid = vid;
        this.handler = handler;
        this.clientVersion = cv;
        this.imei = imei;
        this.dc = dc;
        // Must equal the 67890 checked in onResponse.
        this.requestCode = 67890;
    }

    /**
     * The body is posted unencrypted as plain JSON with a 20000 timeout. A JSONException only
     * prints a stack trace, and nothing is queued.
     */
    public final void send() {
        try {
            JSONObject configRequestJson = new JSONObject();
            configRequestJson.put("vid", this.vid);
            configRequestJson.put("cv", this.clientVersion);
            configRequestJson.put("imei", this.imei);
            configRequestJson.put("dc", this.dc);

            String activationUrl = ConfigManager.getInstance().quicklinkUrl;
            HttpTask task = new HttpTask(activationUrl, this, requestCode, 20000);
            task.setPostData(configRequestJson.toString());
            RequestManager.getInstance().add(task);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure, error and success all end in sendNextRequest(), so the caller's flow continues
     * whatever the outcome.
     */
    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (this.handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (this.handler != null) {
        	((ConnectionHandler) handler).sendNextRequest();
        }
    }

    @Override
    public final void onResponse(int nRetType, int nRequestHandle, int nResponseHttpCode, Object responseData) {
        // The config is kept only for callback type 1110, handle 67890 and an exact JSONObject.
        // sendNextRequest() runs regardless.
        if (nRetType == 1110
                && nRequestHandle == 67890
                && responseData.getClass() == JSONObject.class) {
            JSONObject configData = (JSONObject) responseData;
            if (configData != null) {
            	QuickLinkManager.getInstance().setPendingConfig(configData);
            }
        }
        if (this.handler != null) {
        	((ConnectionHandler) handler).sendNextRequest();
        }
    }

}
