/*
 * Enables the submit button on RegisterByTelphoneActivity only while the verification code field
 * holds a valid code, re-evaluating on every text change.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class RegisterByTelphoneCodeWatcher implements TextWatcher {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneCodeWatcher(RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		final String code = activity.codeEdit.getEditableText().toString().trim();
		// The trimmed text must be exactly four characters and pass pattern kind 4; " 1234 " trims
		// to four characters, while "123" disables the button whatever the pattern says.
		if (4 == code.length() && UserDataManager.getInstance().matchesPattern(code, 4)) {
			RegisterByTelphoneActivity.updateButton(activity, activity.registerSubmitButton , true);
		}else{
			RegisterByTelphoneActivity.updateButton(activity, activity.registerSubmitButton ,false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
