/*
 * Posts the prefixed device code, the server code and the launch image names from FileStorage as
 * JSON to the festival image service URL from ConfigManager. A JSON array reply goes to
 * ConnectionHandler.handleLaunchImages. The task is given 1210 as its last argument, the response
 * code that onResponse checks together with request code 82840. Only the four-argument... rather,
 * only the three-argument constructor sets the codes and handler that send and the callbacks read.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.connection.ConnectionHandler;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyCodeRequest implements RequestCallback {

    private String deviceCode;
    private String serverCode;
    private Handler handler;
    /**
     * The prefix is fixed at "TT01_", and AppState.isAnimationEnabled is not consulted.
     */
    private String idPrefix = "TT01_";
    private int requestCode = 0;

    public VerifyCodeRequest() {
        super();
    }

    public VerifyCodeRequest(String deviceCode, String serverCode, Handler handler) {
        this.deviceCode = deviceCode;
        this.serverCode = serverCode;
        this.handler = handler;
        this.requestCode = 82840;
    }

    public void send() {
        String url = ConfigManager.getInstance().festivalimgserviceUrl;
        // The task exists before the body is built. If building it throws, the exception is
        // swallowed and the task is queued anyway, without this post data.
        HttpTask httpTask = new HttpTask(url, this, this.requestCode, "post",
                1210);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceCode));
            jsonObject.put("sc", serverCode);
            // "date" carries whatever FileStorage.getLaunchImageNames returns. No date is computed
            // here.
            jsonObject.put("date", FileStorage.getLaunchImageNames());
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
        if (responseCode == 1210
            && requestCode == 82840) {
            // Only a JSONArray reply is passed on. A JSONObject reply with matching codes is
            // dropped without asking for the next request.
            if (resObject.getClass() == JSONArray.class) {
                JSONArray data = (JSONArray) resObject;
                if (data != null) {
                    ((ConnectionHandler) handler).handleLaunchImages(data);
                }
            }
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        // Failure and error both only ask the handler to send the next request.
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
