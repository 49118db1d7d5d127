/*
 * Re-checks the username and password after each text change and enables or disables the sure
 * button of RegisterActivity with validateAccount kind 2.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterFormWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterFormWatcher(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		// This runs in afterTextChanged, so it reads the fields once the edit is applied;
		// RegisterEmailSuggestWatcher makes the same check from onTextChanged.
		final String username = activity.usernameEdit.getEditableText()
				.toString().trim();
		final String password = activity.passwordEdit.getEditableText()
				.toString().trim();

		// 根据帐号和密码的输入来决定按钮是否可用
		RegisterActivity.updateSureButton(activity, UserDataManager.getInstance()
				.validateAccount(username, 2, password));
	}
}
