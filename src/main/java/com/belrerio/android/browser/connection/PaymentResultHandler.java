/*
 * Handles message 1, whose object is a result string parsed by ResultParser. Status 9000 loads a
 * small page into the main web view whose script navigates to the parsed callback URL. Status 6000
 * returns early, and any other status goes straight to clearPending. Every path ends in the
 * superclass handleMessage exactly once.
 */
package com.belrerio.android.browser.connection;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.ResultParser;

public final class PaymentResultHandler extends Handler {
    final int successCode;
    final int cancelCode;

    public PaymentResultHandler() {
        this.successCode = 9000;
        this.cancelCode = 6000;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String str = new StringBuilder("--").append(msg.obj).toString();
                BrowserUtils.noOp();
                // String.valueOf turns a null object into the text null rather than throwing.
                ResultParser parser = new ResultParser(String.valueOf(msg.obj));
                switch (parser.getResultStatus()) {
                    case 9000:
                        // Redirect to the callback page
                        String cbUrl = parser.getCallbackUrl();
                        String result = parser.getSuccess();
                        // The callback URL sits inside a single-quoted script string, so it is
                        // escaped before being joined into the page.
                        StringBuffer html = new StringBuffer().append("<html>").append("<head>")
                                .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />").append("</head>")
                                .append("<body style=\"text-align:center\">").append("跳转中...").append("<script>")
                                .append("window.location.href='" + escapeJsString(cbUrl) + "'")
                                .append("</script>").append("</head>").append("</html>");
                        if (AppState.mainWebView != null) {
                            AppState.mainWebView.loadData(html.toString(), "text/html", "utf-8");
                        }
                        if ("true".equalsIgnoreCase(result)) {
                        }
                        break;
                    // Returning here skips clearPending, so the pending state stays in place.
                    case 6000:
                        super.handleMessage(msg);
                        return;
                }
                BrowserActionManager.getInstance().clearPending();
                break;
        }
        super.handleMessage(msg);
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
