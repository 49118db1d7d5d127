/*
 * Posts a JSON description of the client to the navigation URL from ConfigManager: home page,
 * client version, prefixed device code and IMEI, and module code. A JSON reply is handed to the
 * ConnectionHandler. A single call to send both builds and queues the task. The reply is used only
 * with response code 1110 and request code 11111. Failure and error both ask the handler to send
 * the next request. The Handler passed in is cast to ConnectionHandler in every callback, so it
 * must be one.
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

public final class ConfigRequest2 implements RequestCallback {

    private String homePage;
    private String clientVersion;
    private String imei;
    private String deviceCode;
    private String moduleCode;
    private String idPrefix;
    private Handler handler = null;
    private int requestCode = 0;

    public ConfigRequest2(String homePage, String clientVersion, String imei, String deviceCode,
            Handler handler, String moduleCode) {
        this.homePage = homePage;
        this.clientVersion = clientVersion;
        this.imei = imei;
        this.deviceCode = deviceCode;
        this.handler = handler;
        this.requestCode = 11111;
        this.moduleCode = moduleCode;
        // The prefix is fixed from AppState.isAnimationEnabled when the object is built, so a
        // later change to that flag does not reach this request.
        this.idPrefix = AppState.isAnimationEnabled ? "TT02_" : "TT01_";
    }

    public void send() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject version = new JSONObject();
            // With no home page the "v" object is still sent, only empty, for example
            // {"v":{},"cv":...}.
            if (null != homePage) {
                version.put("hp", homePage);
            }
            jsonObject.put("v", version);
            jsonObject.put("cv", clientVersion);
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceCode));
            jsonObject.put("imei", BrowserUtils.encodeWithPrefix(idPrefix, imei));
            jsonObject.put("mdm", moduleCode);
            // A JSON or encoding failure is printed before this point, so no task is queued and no
            // callback ever fires.
            HttpTask httpTask = new HttpTask(ConfigManager.getInstance().navigationUrl,
                    this, this.requestCode, 20000);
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
        // Replies with other codes, and replies that are not a JSONObject, are dropped. Unlike
        // failure and error, this path does not ask the handler for the next request.
        if (responseCode == 1110
            && requestCode == 11111) {
            if (resObject.getClass() == JSONObject.class) {
                JSONObject data = (JSONObject) resObject;
                if (null != data) {
                    ((ConnectionHandler) handler).handleHomePage(data);
                }
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        ((ConnectionHandler) handler).sendNextRequest();
    }

    @Override
    public void onError(int responseCode, String message) {
        ((ConnectionHandler) handler).sendNextRequest();
    }

}
