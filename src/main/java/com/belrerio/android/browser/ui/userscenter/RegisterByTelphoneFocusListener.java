/*
 * Validates the username and password of the telephone registration form when either field loses
 * focus, marking failures with setError; the password rules are the same as in
 * RegisterActivityFocusListener.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterByTelphoneFocusListener implements
		View.OnFocusChangeListener {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneFocusListener(
			RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		String username;
		String password;

		switch (v.getId()) {
		case R.id.register_input_username:
			username = activity.usernameEdit.getEditableText().toString()
					.trim();
			// A username that fails pattern kind 1 is only marked; focus moves on regardless.
			if (!hasFocus) {
				if (!UserDataManager.getInstance().matchesPattern(username, 1)) {
					activity.usernameEdit
							.setError(activity
									.getString(R.string.register_success_relate_faile_tel));
				}
			}
			break;
		case R.id.register_input_password:
			password = activity.passwordEdit.getEditableText().toString()
					.trim();
			if (!hasFocus) {
				// Empty input is reported separately and returns, so only one error shows on the
				// field.
				if ("".equals(password)) {
					activity.passwordEdit.setError(activity
							.getString(R.string.login_password_null));
					return;
				}

				// For instance a five-character password fails here before pattern kind 3 is
				// tried.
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
