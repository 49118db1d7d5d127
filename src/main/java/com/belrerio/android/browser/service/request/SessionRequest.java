/*
 * Posts device and display settings as JSON to the getSid URL from ConfigManager, together with
 * the current sid when it is not blank. Any sid in the reply is stored through ConfigPrefs. send
 * is the only entry point, and it needs the twelve-argument constructor because it calls
 * sid.trim(). The three callbacks each end by asking the ConnectionHandler for the next request.
 * onResponse does so whatever codes arrive, so every outcome moves the handler on. A failure while
 * building the body stops everything before queuing, and then no callback runs.
 */
package com.belrerio.android.browser.service.request;

import android.os.Build;
import android.os.Handler;

import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts session parameters. A sid in the reply is saved to ConfigPrefs, and the handler
 * sends the next request after any outcome.
 */
public final class SessionRequest implements RequestCallback {

    private String sid;
    private String language;
    private String screen;
    private int bitmapMode;
    private int colorMode;
    private int volume;
    private String quality;
    private int pixelSize;
    private String model;
    private int moduleCode;
    private String imeiSource;
    private String ramSize;
    private String deviceId;
    private String clientVersion;
    /**
     * The prefix is fixed at "TT01_". AppState.isAnimationEnabled is not consulted here.
     */
    private String idPrefix = "TT01_";
    private Handler handler = null;
    private int requestCode = 0;
    private int apiLevel = 0;

    public SessionRequest() {
        super();
    }

    public SessionRequest(String sid, String language, String screen, String quality,
            int pixelSize, String model, int moduleCode, String imeiSource, String ramSize,
            String deviceId, String clientVersion, Handler handler) {
        this.sid = sid;
        this.language = language;
        this.screen = screen;
        // Bitmap mode, color mode and volume are not taken from the caller, so every request built
        // this way sends "bm":1, "cm":1 and "vo":0.
        this.bitmapMode = 1;
        this.colorMode = 1;
        this.volume = 0;
        this.quality = quality;
        this.pixelSize = pixelSize;
        this.model = model;
        this.moduleCode = moduleCode;
        this.imeiSource = imeiSource;
        this.ramSize = ramSize;
        this.requestCode = 11117;
        apiLevel = Build.VERSION.SDK_INT;
        this.deviceId = deviceId;
        this.clientVersion = clientVersion;
        this.handler = handler;
    }

    public void send() {
        try {
            JSONObject json = new JSONObject();
            // A blank sid such as " " leaves out the "sid" key entirely. A non-blank sid is sent
            // untrimmed.
            if (!"".equals(sid.trim())) {
                json.put("sid", this.sid);
            }
            JSONObject params = new JSONObject();
            params.put("eng", this.language);
            params.put("scr", this.screen);
            params.put("bm", this.bitmapMode);
            params.put("cm", this.colorMode);
            params.put("vo", this.volume);
            params.put("ql", this.quality);
            params.put("ps", this.pixelSize);
            params.put("mdl", this.model);
            params.put("mdm", this.moduleCode);
            // Only the IMEI is prefixed and encoded. "dc" below goes out exactly as passed in.
            params.put("imei", BrowserUtils.encodeWithPrefix(this.idPrefix, this.imeiSource));
            params.put("rm", this.ramSize);
            params.put("apil", this.apiLevel);
            // The settings sit in a nested object, for example
            // {"sid":...,"parameters":{"eng":...,"scr":...},"dc":...,"cv":...}.
            json.put("parameters", params);
            json.put("dc", this.deviceId);
            json.put("cv", this.clientVersion);
            HttpTask httpTask = new HttpTask(ConfigManager.getInstance().getSidUrl,
                    this, this.requestCode, 20000);
            httpTask.setPostData(json.toString());
            RequestManager.getInstance().add(httpTask);
        } catch (JSONException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (UnsupportedEncodingException e1) {
            e1.toString();
            BrowserUtils.noOp();
        }
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // The sid is saved only for a JSONObject reply that has response code 1110, request code
        // 11117 and a "sid" key. Any other reply saves nothing here.
        if (responseCode == 1110
            && requestCode == 11117) {
            if (resObject.getClass() == JSONObject.class) {
                JSONObject data = (JSONObject) resObject;
                if (data != null && data.has("sid")) {
                    try {
                        ConfigPrefs.getInstance();
                        ConfigPrefs.setString("sid", data.getString("sid"));
                    } catch (JSONException e) {
                        e.toString();
                        BrowserUtils.noOp();
                    }
                }
            }
        }
        // This runs after every response, matched or not, so the handler moves on even when no sid
        // was stored.
        if (this.handler != null) {
            ((ConnectionHandler) handler).sendNextRequest();
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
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
