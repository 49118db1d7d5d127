/*
 * Is bound to the looper of the thread that constructs it, and turns numbered messages into UI
 * steps on UserLoginActivity. Codes 5000 and 1114 close dialog 0 and toast a timeout or generic
 * error. Any other code is ignored.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.R;

final class LoginHandler extends Handler {
    final UserLoginActivity activity;

    LoginHandler(final UserLoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // what 3 passes the reply, made text through String.valueOf, to showLoginError. what 2
        // completes the login (handleLoginSuccess).
        super.handleMessage(msg);

        switch (msg.what) {
        case 3: {
            activity.showLoginError(String.valueOf(msg.obj));
            break;
        }
        case 2: {
            activity.handleLoginSuccess();
            break;
        }
        // Dialog 0 is removed before the toast. errorMessage keeps the text that was toasted.
        case 5000: {
            activity.removeDialog(0);
            activity.errorMessage = activity.getResources().getString(R.string.time_out);
            activity.showToast(activity.errorMessage);
            break;
        }
        // Same steps as the timeout case, but uses the generic error string.
        case 1114: {
            activity.removeDialog(0);
            activity.errorMessage = activity.getResources().getString(R.string.error);
            activity.showToast(activity.errorMessage);
            break;
        }
        default: {
            break;
        }
        }
    }

}
