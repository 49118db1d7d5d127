/*
 * Handles the reply to a password change. Message 1120 carries a query string that is parsed into
 * result and errorCode, 1102 reports a timeout, and any other message reports a network error. On
 * success the user goes back to the user center and this screen closes.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;

import java.util.HashMap;

final class ModifyPassHandler extends Handler {
	final ModifyPassActivity activity;

	ModifyPassHandler(ModifyPassActivity modifyPassActivity) {
		activity = modifyPassActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1120:
			String queryString = (String) msg.obj;
			HashMap<String, String> loginResultMap = UserDataManager.getInstance().parseQuery(queryString);
			HashMap<String, String> errormsg = UserDataManager.getInstance().getErrorMessages();
			if (!loginResultMap.isEmpty()) {
				activity.result = loginResultMap.get("result").trim();
				if (activity.result.equals("1")) {
					Toast.makeText(activity, activity.getString(R.string.user_center_modify_pwd_success), Toast.LENGTH_SHORT).show();
					activity.startActivityWithExtras(activity, UserCenterActivity.class, null);
					activity.finish();
				} else {
					String ecode;
					if (loginResultMap.containsKey("errorCode")) {
						ecode = loginResultMap.get("errorCode");
					} else {
						// Used when the reply has no errorCode; its message is looked up in the
						// same error table.
						ecode = "70009999";
					}
					// Error code 100 sends the user back to login; the break leaves the switch and
					// skips the error view update.
					if ("100".equals(ecode)) {
						Toast.makeText(activity, activity.getString(R.string.please_load_again), Toast.LENGTH_LONG).show();
						UserDataManager.getInstance().startLoginActivity(activity,null);
						break;
					}
					String errorString = errormsg.get(ecode);
					if (!TextUtils.isEmpty(errorString)) {
						// Appends to any text the activity already queued, shows the result, then
						// clears it so the next failure starts empty.
						activity.pendingErrorText += errorString;
					}
					activity.errorView.setText(activity.pendingErrorText);
					activity.pendingErrorText="";
				}
			}
			break;
		case 1102:
			Toast.makeText(AppState.currentActivity, activity.getString(R.string.modify_timeout), Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(AppState.currentActivity, activity.getString(R.string.networkError), Toast.LENGTH_SHORT).show();
			break;
		}
		super.handleMessage(msg);
	}
}
