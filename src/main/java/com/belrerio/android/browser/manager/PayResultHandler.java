/*
 * Reacts to payment status messages on the handler's thread. For what code 1000 it parses the
 * message object as JSON. When statusCode is "0" and a callback_url is given, it loads that URL in
 * the main WebView.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultHandler extends Handler {
    final BrowserActionManager owner;
    PayResultHandler(BrowserActionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            try {
                // String.valueOf turns a null obj into "null", which is not a JSON object, so that
                // case ends in the JSONException branch.
                JSONObject statusObj = new JSONObject(String.valueOf(msg.obj));
                if (statusObj.has("statusCode") &&
                        "0".equals
                        (statusObj.getString("statusCode"))) {
                    String callbackUrl = "";
                    // 如果服务端提供了状态回调页面,就自动回调
                    if (statusObj.has("callback_url")) {
                        callbackUrl = statusObj.getString("callback_url");
                        // Loads only http or https URLs, so a callback_url such as
                        // "javascript:..." is ignored. Nothing loads while there is no main
                        // WebView.
                        if (AppState.mainWebView != null
                                && URLUtil.isNetworkUrl(callbackUrl)) {
                            AppState.mainWebView.loadUrl(callbackUrl);
                        }
                    }
                }
            } catch (NullPointerException e) {
                // Parse errors are swallowed, so a malformed message simply loads nothing.
                String msgStr = e.getMessage();
                BrowserUtils.noOp();
            } catch (JSONException e) {
                String msgStr = e.getMessage();
                BrowserUtils.noOp();
            }
            break;
        default:
            break;
        }
    }

}
