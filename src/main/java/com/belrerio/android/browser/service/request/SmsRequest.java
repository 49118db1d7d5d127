/*
 * Builds a phone-and-action form body, posts it to the sms URL from ConfigManager, and forwards
 * the outcome to the caller's Handler. Callers call buildParams first and pass its result to
 * submit. Each outcome arrives as what 1120. A String reply carries request code 103 in arg1,
 * while failure and error carry the response code there.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

public final class SmsRequest implements RequestCallback {

    private String phone;
    /**
     * The constructor overwrites this default with whatever action it receives, null included.
     */
    private String action = "1";
    private Handler handler = null;
    private int requestCode = 0;

    public SmsRequest(String phone, String action, Handler handler) {
        this.phone = phone;
        this.handler = handler;
        this.action = action;
        this.requestCode = 103;
    }

    /**
     * Example: phone "p", action "1" gives "phone=p&action=1". Values are form-encoded as UTF-8.
     */
    public StringBuffer buildParams() throws UnsupportedEncodingException {
        StringBuffer params = new StringBuffer();
        params.append("phone=" + BrowserUtils.formEncode(this.phone));
        params.append("&action=" + BrowserUtils.formEncode(this.action));
        return params;
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // Replies that are not Strings are dropped, and the handler gets no message.
        if (resObject.getClass() == String.class) {
            Message msg = handler.obtainMessage(1120, this.requestCode, 0,
                    String.valueOf(resObject));
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(int responseCode, String message) {
        if (this.handler != null) {
            Message msg = handler.obtainMessage(1120, responseCode, 0,
                    message);
            handler.sendMessage(msg);
        }
    }

    public void submit(StringBuffer params) {
        HttpTask httpTask = new HttpTask(this, ConfigManager.getInstance().smsUrl, requestCode,
                "post");
        httpTask.setPostData(params.toString());
        RequestManager.getInstance().add(httpTask);
    }

    @Override
    public void onError(int responseCode, String message) {
        if (this.handler != null) {
            Message msg = handler.obtainMessage(1120, responseCode, 0,
                    message);
            handler.sendMessage(msg);
        }
    }

}
