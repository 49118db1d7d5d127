/*
 * Collects device statistics into a JSON object, encrypts its text with Encryptor, and posts it to
 * the opv URL from ConfigManager. Replies, failures and errors are all ignored. Callers call
 * buildJson first and pass its result to submit. buildJson needs the option map that only the
 * six-argument constructor sets.
 */
package com.belrerio.android.browser.service.request;

import android.os.Build;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.Encryptor;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceStatsRequest implements RequestCallback {
    private String deviceId;
    private String versionCode;
    private String date;
    private String imei;
    private String model;
    /**
     * The full constructor replaces this default with "TT02_" when AppState.isAnimationEnabled is
     * set. The no-argument constructor keeps it.
     */
    private String idPrefix = "TT01_";
    // keys have the form "f|u", each mapped to the value sent as "n"
    private Map optionValues;
    private int requestCode = 0;
    private int apiLevel = 0;

    public DeviceStatsRequest() {
        super();
    }

    public DeviceStatsRequest(String imei, String deviceId, String versionCode, String date,
            String model, Map optionValues) {
        this.imei = imei;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.date = date;
        this.model = model;
        this.optionValues = optionValues;
        this.requestCode = 77777;
        // The API level is taken from the running device at construction, not when the request is
        // sent.
        this.apiLevel = Build.VERSION.SDK_INT;
        if (AppState.isAnimationEnabled) {
            idPrefix = "TT02_";
        }
    }

    /**
     * Splits each key at its first "|" into "f" and "u" and puts the key's map value under "n".
     * For example, key "a|b" with value 3 gives {"f":"a","u":"b","n":3}. Keys must be Strings
     * containing "|", otherwise the cast or substring throws. Array order follows the map's key
     * iteration order.
     */
    private static JSONArray buildOptions(Map map) throws JSONException {
        JSONArray optionsArray = new JSONArray();
        int i = 0;
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            JSONObject jsonObject = new JSONObject();
            String key = (String) it.next();
            // format key = xx1|xx2
            int index = key.indexOf("|");
            jsonObject.put("f", key.substring(0, index));
            jsonObject.put("u", key.substring(index + 1));
            jsonObject.put("n", map.get(key));
            // i counts entries written, so put(i, ...) appends each object at the next index.
            optionsArray.put(i, jsonObject);
            i++;
        }
        return optionsArray;
    }

    public JSONObject buildJson() throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imei", BrowserUtils.encodeWithPrefix(idPrefix, imei));
        jsonObject.put("dc", BrowserUtils.encodeWithPrefix(idPrefix, deviceId));
        jsonObject.put("date", date);
        jsonObject.put("vc", versionCode);
        jsonObject.put("mdl", model);
        jsonObject.put("opv", buildOptions(optionValues));
        jsonObject.put("apil", apiLevel);
        return jsonObject;
    }

    public void submit(JSONObject jsonObject) {
        HttpTask httpTask = new HttpTask(ConfigManager.getInstance().opvUrl, this,
                this.requestCode, 5000);
        // The body is the encrypted JSON text, not plain JSON. The task gets 5000 where the other
        // JSON requests pass 20000.
        httpTask.setPostData(Encryptor.encrypt(jsonObject.toString()));
        RequestManager.getInstance().add(httpTask);
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // do nothing
    }

    @Override
    public void onFailure(int responseCode, String message) {
    }

    @Override
    public void onError(int responseCode, String message) {
    }

}
