/*
 * Handles the reply to the password reset request on ResetPwdByEmailActivity: a successful result
 * opens dialog 100, a failure marks the email field with a mapped or generic message, and any
 * other reply kind shows a connection error toast.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

import java.util.HashMap;

final class ResetPwdByEmailHandler extends Handler {
	final ResetPwdByEmailActivity activity;

	ResetPwdByEmailHandler(ResetPwdByEmailActivity resetPwdByEmailActivity) {
		activity = resetPwdByEmailActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dialog 102 is removed first for every message, including unknown ones, so it is gone
		// before any result is shown.
		activity.removeDialog(102);

		switch (msg.what) {
		case 1120:
			switch (msg.arg1) {
			case 101:
				final HashMap<String, String> queryFields = UserDataManager
						.getInstance().parseQuery(String.valueOf(msg.obj));
				final HashMap<String, String> errorMessageMap = UserDataManager
						.getInstance().getErrorMessages();

				// 找回密码成功
				if ("1".equals(queryFields.get("result"))) {
					activity.showDialog(100);
				} else {
					String errorCode;
					// 失败若有错误信息则读取，否则显示异常信息
					if (queryFields.containsKey("errorCode")) {
						errorCode = queryFields.get("errorCode");
					} else {
						// Missing errorCode falls back to a fixed code that is then looked up like
						// any other.
						errorCode = "70009999";
					}

					if (errorMessageMap.containsKey(errorCode)) {
						activity.emailEdit.setError(errorMessageMap
								.get(errorCode));
					} else {
						activity.emailEdit.setError(activity.getResources()
								.getString(R.string.ressetpwd_faile_hint));
					}
				}
				break;
			default:
				Toast.makeText(activity,
						activity.getString(R.string.register_connection_error),
						Toast.LENGTH_LONG).show();
				break;
			}
			break;
		default:
			break;
		}
	}
}
