/*
 * Handles registration result messages for RegisterActivity. For what 1120 with arg1 101 it parses
 * the server's query-string reply. On result "1" it saves the token, the cloud home address and
 * the username, then opens the user centre and finishes. Any other reply puts an error on the
 * username field. Any other arg1 closes the progress dialog and reports a connection error.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 注册的消息处理类
 * 
 */
final class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object details = msg.obj;
		switch (msg.what) {
		case 1120:
			switch (msg.arg1) {
			case 101:
				// A reply that arrives after the progress dialog was dismissed, or before one was
				// created, is ignored entirely.
				if (null != activity.progressDialog10 && activity.progressDialog10.isShowing()) {
					activity.progressDialog10.dismiss();
					UserDataManager.getInstance();
					HashMap<String, String> parsedMap = UserDataManager.parseQuery(String
									.valueOf(details));
					HashMap<String, String> errormap = UserDataManager
							.getInstance().getErrorMessages();
					// 注册成功
					if ("1".equals(parsedMap.get("result"))) {
						Toast.makeText(activity,
								activity.getString(R.string.register_success_for_email_active),Toast.LENGTH_LONG)
								.show();
						AppState.lastCookie = (String) parsedMap.get("token");
						try {
							if (parsedMap.containsKey("dBankurl")) {
								String dbankUrl = parsedMap.get("dBankurl");
								// Decoding twice undoes two layers of percent-encoding, e.g. %253A
								// becomes %3A and then a colon.
								String dbankUrlM2 = URLDecoder.decode(dbankUrl,
										"utf-8");
								String dbankUrlM3 = URLDecoder.decode(
										dbankUrlM2, "utf-8");
								AppState.cloudHomeUrl = dbankUrlM3;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String userName = activity.usernameEdit.getEditableText().toString().trim();
						ConfigPrefs.getInstance().setString(
								"username", userName);
						activity.startActivityWithExtras(activity,UserCenterActivity.class, null);
						activity.finish();
					}else {
						// Replies without an errorCode fall back to this default code; codes
						// missing from the error map get the generic registration-failure text.
						String errorCode = "70009999";
						if (parsedMap.containsKey("errorCode")){
							 errorCode = (String) parsedMap.get("errorCode");
						}
						if(errormap.containsKey(errorCode)){
							activity.usernameEdit.setError((CharSequence) errormap.get(errorCode));
						}else{
							activity.usernameEdit.setError(activity.getResources().getString(R.string.register_faile));
						}
					}
				}
			    
				break;
			default:
				DialogUtils.dismissProgressDialog(activity.progressDialog10);
				Toast.makeText(activity,
						activity.getString(R.string.register_connection_error),Toast.LENGTH_LONG).show();
				break;
			}

		}
	}
}
