/*
 * Posts the client version, the prefixed device id and two entries from VersionConfig as JSON to
 * the adcolumn service URL from ConfigManager. A JSON reply goes to
 * ConnectionHandler.handleAdList. A single call to send builds and queues the task. A reply counts
 * only with response code 1110 and request code 82829. Failure and error ask the handler for the
 * next request when one was given.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.VersionConfig;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrafficRequest implements RequestCallback {

    private String deviceCode;
    private String deviceCodeAlias;
    private String deviceId;
    private String clientVersion;
    private String idPrefix;
    private Handler handler = null;
    private int requestCode = 0;

    public TrafficRequest(String deviceCode, String deviceId, String clientVersion,
            Handler handler) {
        this.deviceCode = deviceCode;
        // send builds "dc" from deviceId. Neither deviceCode nor this alias goes into the body.
        this.deviceCodeAlias = deviceCode;
        this.deviceId = deviceId;
        this.clientVersion = clientVersion;
        this.handler = handler;
        this.requestCode = 82829;
        this.idPrefix = AppState.isAnimationEnabled ? "TT02_" : "TT01_";
    }

    public void send() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject version = new JSONObject();
            // getAddVid is called once per entry, and its first two entries become "hpg" and
            // "rss". For example, a result {x, y} gives {"v":{"hpg":x,"rss":y}}. It must have at
            // least two entries.
            version.put("hpg", VersionConfig.getInstance().getAddVid()[0]);
            version.put("rss", VersionConfig.getInstance().getAddVid()[1]);
            jsonObject.put("v", version);
            jsonObject.put("cv", clientVersion);
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceId));
            String url = ConfigManager.getInstance().adcolumnserviceUrl;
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
        // Replies that do not match are dropped without asking the handler for the next request.
        if (responseCode == 1110
            && requestCode == 82829) {
            if (resObject.getClass() == JSONObject.class) {
                JSONObject data = (JSONObject) resObject;
                if (null != data) {
                    ((ConnectionHandler) handler).handleAdList(data);
                }
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        if (handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }

    @Override
    public void onError(int responseCode, String message) {
        if (handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }

}
