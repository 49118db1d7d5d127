/*
 * Receives the reset-by-phone screen's countdown ticks and server replies. What 100 runs the
 * verify-code button countdown. What 1120 closes dialog 102, parses msg.obj as a query string and
 * branches on arg1. For 103, a result of "1" opens the password panel and starts the countdown.
 * For 101, a result of "1" toasts success, opens the login screen and finishes this one. Failures
 * look up errorCode in UserDataManager's shared error-message table and show it as a long toast.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

import java.util.HashMap;

final class ResetPwdHandler extends Handler {
    final ResetPwdByTelActivity activity;

    ResetPwdHandler(ResetPwdByTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 倒计时，每秒刷新一次按钮文字
            case 100: {
                // arg1 holds the seconds left, and at 0 the button reads "get again" and is
                // re-enabled. Example: starting at 3, the label reads 2秒, 1秒, 0秒 one second apart.
                // The fourth message, carrying 0, then restores the button.
                if ((msg.arg1) == 0) {
                    activity.verifyCodeButton.setText(activity
                            .getString(R.string.register_by_tel_getcode_again));
                    ResetPwdByTelActivity.enableVerifyButton(activity);
                } else {
                    int times = msg.arg1 - 1;
                    activity.verifyCodeButton.setText(String.valueOf(times) + "秒");
                    // The next tick is queued on activity.countdownHandler 1000 ms ahead, carrying
                    // the decremented count in arg1.
                    activity.countdownHandler.sendMessageDelayed(
                            activity.countdownHandler.obtainMessage(100,
                                    times, 0), 1000);
                }
                break;
            }
            // 服务器响应
            case 1120: {
                // Dialog 102 is removed before any result is shown, whatever arg1 holds.
                activity.removeDialog(102);
                switch (msg.arg1) {
                    case 103: {
                        HashMap<String, String> elements;
                        HashMap<String, String> messages;
                        elements = UserDataManager.getInstance().parseQuery(String.valueOf(msg.obj));
                        messages = UserDataManager.getInstance().getErrorMessages();
                        // Only the exact string "1" under "result" counts as success. A missing
                        // key yields null, which fails the equals check.
                        if ("1".equals(elements.get("result"))) {
                            ResetPwdByTelActivity.showPasswordPanel(activity);
                            ResetPwdByTelActivity.startCountdown(activity);
                        } else {
                            String errorCode;
                            // If the reply has no errorCode, the fixed code 70009999 is used for
                            // the lookup. Codes missing from the message table fall back to the
                            // generic reset-failure hint.
                            if (elements.containsKey("errorCode")) {
                                errorCode = elements.get("errorCode");
                            } else {
                                errorCode = "70009999";
                            }

                            if (messages.containsKey(errorCode)) {
                                Toast.makeText(activity, messages.get(errorCode), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.ressetpwd_faile_hint),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
                    // 重置密码
                    case 101: {
                        HashMap<String, String> elements;
                        HashMap<String, String> messages;
                        elements = UserDataManager.getInstance().parseQuery(String.valueOf(msg.obj));
                        messages = UserDataManager.getInstance().getErrorMessages();
                        if ("1".equals(elements.get("result"))) {
                            Toast.makeText(
                                    activity,
                                    activity.getString(R.string.ressetpwd_success_hint),
                                    Toast.LENGTH_LONG).show();
                            // startLoginActivity gets a null bundle here, unlike the exit path in
                            // the user center, and this screen is finished afterwards.
                            UserDataManager.getInstance().startLoginActivity(activity, null);
                            activity.finish();
                        } else {
                            String errorCode;
                            // Uses the same error-code lookup and fallback as the 103 branch.
                            if (elements.containsKey("errorCode")) {
                                errorCode = elements.get("errorCode");
                            } else {
                                errorCode = "70009999";
                            }

                            if (messages.containsKey(errorCode)) {
                                Toast.makeText(activity, messages.get(errorCode), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.ressetpwd_faile_hint),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    }
                    // Any other arg1 is reported as a connection error.
                    default: {
                        activity.removeDialog(102);
                        Toast.makeText(activity,
                                activity.getString(R.string.register_connection_error),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                break;
            }
            default:

                break;
        }
    }
}
