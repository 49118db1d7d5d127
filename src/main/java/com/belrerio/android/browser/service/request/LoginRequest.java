package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;

/**
 * Posts a form-encoded account registration (type 1 e-mail, 2 phone) and reports every outcome
 * to the handler as message 1120.
 */
public final class LoginRequest implements RequestCallback {
    private Handler handler = null;
    private String userName;
    private String type = "0";
    private String password;
    private String prefix = "TT01_";

    private int requestCode = 0;
    
    public LoginRequest(String username, String type, String password, Handler handler) {
        this.userName = username;
        
        // A null type keeps the default "0".
        if (type != null){
            this.type = type;
        }

        this.password = password;
        this.handler = handler;
        this.requestCode = 101;
    }
    
    /**
     * Produces "userName=..&password=..&type=..". The password goes through encodeWithPrefix with
     * "TT01_" before form encoding. A null value becomes the text "null" through String.valueOf.
     */
    public final StringBuffer toBuffer() throws UnsupportedEncodingException{
        StringBuffer sb = new StringBuffer();
        sb.append("userName="+BrowserUtils.formEncode(this.userName)).append("&password="+BrowserUtils.formEncode(BrowserUtils.encodeWithPrefix(prefix , this.password))).append("&type="+BrowserUtils.formEncode(this.type));
        return sb;
    }

    public final void send(StringBuffer sb) {

        HttpTask task = new HttpTask(this, ConfigManager.getInstance().registerAccountUrl, this.requestCode, "post");

        task.setPostData(sb.toString());

        RequestManager.getInstance().add(task);
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        if (this.handler != null) {
            // On failure arg1 holds the error code, while a successful reply puts requestCode
            // (101) in arg1.
            this.handler.sendMessage(this.handler.obtainMessage(1120, errorCode, 0,
                    errorMsg));
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1120, errorCode, 0,
                    errorMsg));
        }
    }

    @Override
    public final void onResponse(int nRetType, int nRequestHandle, int nResponseHttpCode, Object responseData) {
        // Only String replies are forwarded; replies of any other type are dropped.
        if (responseData.getClass() == String.class){
            this.handler.sendMessage(this.handler.obtainMessage(
                    1120, requestCode, 0, String.valueOf(responseData)));
            
        }
    }

}
