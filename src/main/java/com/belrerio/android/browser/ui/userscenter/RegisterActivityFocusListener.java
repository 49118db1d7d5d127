/*
 * Checks the username and password fields of RegisterActivity when either loses focus and shows
 * any problem with setError on that field; gaining focus changes nothing.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterActivityFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;

	RegisterActivityFocusListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		String username;

		switch (v.getId()) {
		case R.id.register_input_username:
			username = activity.usernameEdit.getEditableText().toString()
					.trim();
			// A username that fails pattern kind 2 only gets an error mark, and the user can still
			// move on to other fields.
			if (!hasFocus) {
				if (!UserDataManager.getInstance().matchesPattern(username, 2)) {
					activity.usernameEdit
							.setError(activity
									.getString(R.string.register_success_relate_faile_email));
				}
			}
			// 帐号框失去焦点后，列表消失
			if (!hasFocus) {
				activity.usernameHintList.setVisibility(View.GONE);
			}
			break;
		case R.id.register_input_password:
			String password = activity.passwordEdit.getEditableText().toString()
					.trim();
			if (!hasFocus) {
				// An empty password gets its own message and returns early, so the length rule
				// below is not also reported.
				if ("".equals(password)) {
					activity.passwordEdit.setError(activity
							.getString(R.string.login_password_null));
					return;
				}

				// For example "abc" fails on length alone; a six-character value is then checked
				// against pattern kind 3.
				if (password.length() < 6
						|| (password.length() >= 6 && !UserDataManager
								.getInstance().matchesPattern(password, 3))) {
					activity.passwordEdit.setError(activity
							.getString(R.string.register_password_rule_tip));
					return;
				}
			}
			break;
		}

	}
}
