/*
 * Builds a form body for an account call, posts it to the account URL from ConfigManager through
 * RequestManager, and reports each outcome to the caller's Handler as a message with what 1120.
 * Callers call buildParams first and pass its result to submit. Replies come back through
 * onResponse, onFailure and onError of this same object.
 */
package com.belrerio.android.browser.service.request;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

public final class AccountRequest implements RequestCallback {

    private Handler handler = null;
    private String user;
    private String type;
    private String accessCode;
    private String newPassword;
    private int requestCode = 0;

    public AccountRequest(Handler handler, String user, String type, String accessCode,
            String newPassword) {
        this.type = type;
        this.user = user;
        this.handler = handler;
        this.requestCode = 101;
        // Only type "2" keeps the access code and new password. For other types both stay null,
        // and buildParams leaves them out.
        if ("2".equals(type)) {
            this.accessCode = accessCode;
            this.newPassword = newPassword;
        }
    }

    /**
     * Values are URL-encoded and concatenated. Example: user "u", type "2", accode "c", newpwd "p" gives
     * "user=u&type=2&accode=c&newpwd=p".
     */
    public StringBuffer buildParams() throws UnsupportedEncodingException {
        StringBuffer params = new StringBuffer();
        params.append("user=" + BrowserUtils.formEncode(this.user));
        params.append("&type=" + BrowserUtils.formEncode(this.type));
        if ("2".equals(type)) {
            params.append("&accode=" + BrowserUtils.formEncode(this.accessCode));
            params.append("&newpwd=" + BrowserUtils.formEncode(this.newPassword));
        }
        return params;
    }

    @Override
    public void onResponse(int responseCode, int requestCode, int retryCnts, Object resObject) {
        // Only String replies are forwarded, and any other result type sends no message. Here arg1
        // carries this request's code 101, whereas onFailure and onError put the response code in
        // arg1.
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

    /**
     * The params buffer is sent as one string. The queued task reports back to this object, so its
     * request code 101 is the one the callbacks see.
     */
    public void submit(StringBuffer params) {
        HttpTask httpTask = new HttpTask(this, ConfigManager.getInstance().accountUrl, requestCode,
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
