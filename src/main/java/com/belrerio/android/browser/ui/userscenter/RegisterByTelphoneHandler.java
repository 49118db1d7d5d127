/*
 * Processes messages for the telephone registration screen: what 100 drives a one-second countdown
 * on the get-code button, and what 1120 carries a server reply whose arg1 selects the request
 * kind, with msg.obj parsed as a query string. Kind 101 stores the returned token and moves the
 * user to code entry, kind 102 finishes the flow, and any kind not listed is treated as a network
 * failure.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

final class RegisterByTelphoneHandler extends Handler {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneHandler(RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 验证码计时
		case 100:
			int time = msg.arg1;
			// Worked example: arg1 of 2 shows "1秒" and reposts 1 after 1000 ms, which shows "0秒"
			// and reposts 0, which restores the retry text and re-enables the button.
			if (time == 0) {
				activity.getCodeButton.setText(activity
						.getString(R.string.register_by_tel_getcode_again));
				RegisterByTelphoneActivity.enableGetCodeButton(activity);
			} else {
				time--;
				activity.getCodeButton.setText(new StringBuilder().append(time)
						.append("秒").toString());
				activity.handler.sendMessageDelayed(
						activity.handler.obtainMessage(100, time, 0), 1000);
			}
			break;
		// ///登录相关的数据处理
		case 1120:
			switch (msg.arg1) {
			case 101:
				// The dialog check turns late or repeated replies into no-ops once the dialog is
				// gone, and dismisses it before handling.
				if (null != activity.progressDialog11
						&& activity.progressDialog11.isShowing()) {
					activity.progressDialog11.dismiss();

					final HashMap<String, String> queryFields = UserDataManager
							.getInstance().parseQuery(
									String.valueOf(msg.obj));
					final HashMap<String, String> errorMessageMap = UserDataManager
							.getInstance().getErrorMessages();
					// 是否登录成功
					if ("1".equals(queryFields.get("result"))) {
						AppState.lastCookie = queryFields.get("token");

						// 服务器如果有返回dBankurl，就进行设置
						try {
							if (queryFields.containsKey("dBankurl")) {
								// The value is URL-decoded twice, so doubly encoded text comes out
								// plain: "%2541" becomes "%41" and then "A".
								AppState.cloudHomeUrl = URLDecoder
										.decode(URLDecoder
												.decode(queryFields
														.get("dBankurl"),
														"utf-8"), "utf-8");
							}
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						final String usernameU = activity.usernameEdit
								.getEditableText().toString().trim();
						// 把最后一次登录的用户名保存起来
						ConfigPrefs.getInstance().setString(
								"username", usernameU);

						// Only after a successful reply does the flow request the code and switch
						// to the code panel; on failure the user stays on the account step.
						activity.sendCodeAndStartCountdown();
						RegisterByTelphoneActivity.showCodeInputPanel(activity);
					} else {
						// 进行错误提示
						String errorCode;
						// 失败若有错误信息则读取，否则显示异常信息
						if (queryFields.containsKey("errorCode")) {
							errorCode = queryFields.get("errorCode");
						} else {
							// A reply without errorCode falls back to this fixed code, which then
							// goes through the same lookup as any other code.
							errorCode = "70009999";
						}

						// Error code "100" sends the user to the login screen instead of marking
						// the username field.
						if ("100".equals(errorCode)) {
							Toast.makeText(
									activity,
									activity.getString(R.string.please_load_again),
									Toast.LENGTH_LONG).show();
							UserDataManager.getInstance().startLoginActivity(
									activity, null);
						} else {
							// 设置错误提示
							if (errorMessageMap.containsKey(errorCode)) {
								// Codes found in getErrorMessages show the mapped text on the
								// username field; anything else gets the generic failure string.
								activity.usernameEdit.setError(errorMessageMap
										.get(errorCode));
							} else {
								activity.usernameEdit
										.setError(activity.getResources()
												.getString(
														R.string.register_faile));
							}
						}
					}
				}
				break;
			// 绑定接口查询////
			case 102:
				// Same guard as kind 101: nothing happens unless the progress dialog is still
				// showing.
				if (null != activity.progressDialog11
						&& activity.progressDialog11.isShowing()) {
					activity.progressDialog11.dismiss();

					final HashMap<String, String> queryFieldsM = UserDataManager
							.getInstance().parseQuery(
									String.valueOf(msg.obj));

					final HashMap<String, String> errorMessageMapM = UserDataManager
							.getInstance().getErrorMessages();

					// 绑定手机成功
					if ("1".equals(queryFieldsM.get("result"))) {
						Toast.makeText(
								activity,
								activity.getString(R.string.register_relate_success),
								Toast.LENGTH_LONG).show();

						// 隐藏键盘
						BrowserUtils.hideKeyboard(activity.codeEdit);

						// The activity finishes after launching UserCenterActivity, so back does
						// not return to this registration screen.
						activity.startActivityWithExtras(activity,
								UserCenterActivity.class, null);
						activity.finish();
					} else {
						// 进行错误提示
						String errorCode;
						if (queryFieldsM.containsKey("errorCode")) {
							errorCode = queryFieldsM.get("errorCode");
						} else {
							errorCode = "70009999";
						}
						String errorTip;
						// Unlike kind 101, a "100" code here only shows a toast; no login screen
						// is opened, and every error is toasted rather than set on a field.
						if ("100".equals(errorCode)) {
							errorTip = activity.getString(R.string.please_load_again);
						} else {
							if (errorMessageMapM.containsKey(errorCode)) {
								errorTip = errorMessageMapM.get(errorCode);
							} else {
								errorTip = activity.getString(R.string.register_success_relate_faile);
							}
						}
						Toast.makeText(activity, errorTip, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case 103:
				break;
			default:
				// 如果是网络异常，进行提示
				DialogUtils.dismissProgressDialog(activity.progressDialog11);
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
