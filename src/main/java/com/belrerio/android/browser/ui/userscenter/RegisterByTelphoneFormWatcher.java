/*
 * Recomputes whether the next button of the telephone registration form is enabled each time a
 * watched field changes, reading both fields fresh rather than using the changed text.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterByTelphoneFormWatcher implements TextWatcher {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneFormWatcher(RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Both values are trimmed, so whitespace-only input counts as empty when passed to
		// validateAccount with kind 1.
		final String username = activity.usernameEdit.getEditableText()
				.toString().trim();
		final String password = activity.passwordEdit.getEditableText()
				.toString().trim();

		// 根据帐号和密码的输入来决定按钮是否可用
		RegisterByTelphoneActivity.updateButton(activity, activity.nextButton, 
				UserDataManager.getInstance().validateAccount(username, 1, password));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {

	}
}
