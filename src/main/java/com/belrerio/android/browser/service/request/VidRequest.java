package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts dc, vid and cv, and passes a matching JSON reply to ConnectionHandler.handleSearchEngines.
 */
public final class VidRequest implements RequestCallback {
    private Handler handler;
    private String vid;
    private String clientVersion;
    private String dc;
    private int requestCode;
    private String prefix;

    /**
     * The fields are reset and then assigned, so the net result is the arguments plus requestCode
     * 68686, which onResponse checks. The prefix is fixed here from AppState.isAnimationEnabled.
     */
    public VidRequest(String dcVal, String vidVal, String cvVal, Handler mHandler) {
        this.dc = null;
        this.vid = null;
        this.clientVersion = null;
        this.handler = null;
        this.requestCode = 0;
        this.dc = dcVal;
        this.vid = vidVal;
        this.clientVersion = cvVal;
        this.handler = mHandler;
        this.requestCode = 68686;
        prefix = AppState.isAnimationEnabled? "TT02_":"TT01_";
    }

    /**
     * The task is created before the body. If building the body fails, the task is still queued,
     * without post data.
     */
    public final void send() {
        HttpTask task = new HttpTask(ConfigManager.getInstance().vseserviceUrl, this,
                this.requestCode, 20000);
        try {
            JSONObject json = new JSONObject();
            json.put("dc", BrowserUtils.encodeWithPrefix(prefix ,this.dc));
            json.put("vid", this.vid);
            json.put("cv", this.clientVersion);
            task.setPostData(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (JSONException e) {
            e.toString();
            BrowserUtils.noOp();
        }

        RequestManager.getInstance().add(task);
    }

    @Override
    public final void onResponse(int callbackType, int requestHandle, int statusCode,
            Object responseBody) {
        // Requires an exact JSONObject, callback type 1110 and handle 68686. Anything else is
        // dropped without calling sendNextRequest().
        if (responseBody.getClass() != JSONObject.class) {
            return;
        }

        if (callbackType != 1110
                || requestHandle != 68686) {
            return;
        }

        JSONObject vid = (JSONObject) responseBody;

        ((ConnectionHandler) this.handler).handleSearchEngines(vid);

    }

    /**
     * Failures call sendNextRequest() so the connection flow moves on.
     */
    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (this.handler != null) {
            ((ConnectionHandler)handler).sendNextRequest();
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (this.handler != null) {
            ((ConnectionHandler)handler).sendNextRequest();
        }
    }

}
