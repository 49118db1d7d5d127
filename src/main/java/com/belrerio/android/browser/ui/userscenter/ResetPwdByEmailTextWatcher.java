/*
 * Enables the sure button of ResetPwdByEmailActivity only while the trimmed email field is
 * non-empty and passes pattern kind 2, checking on every text change.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrerio.android.browser.manager.UserDataManager;

final class ResetPwdByEmailTextWatcher implements TextWatcher {
	final ResetPwdByEmailActivity activity;

	ResetPwdByEmailTextWatcher(ResetPwdByEmailActivity resetPwdByEmailActivity) {
		activity = resetPwdByEmailActivity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		final String email = activity.emailEdit.getEditableText().toString()
				.trim();
		// Empty text is rejected before the pattern check, so "   " disables the button without
		// calling matchesPattern.
		if ("".equals(email)
				|| !UserDataManager.getInstance().matchesPattern(email, 2)) {
			ResetPwdByEmailActivity.updateSureButton(activity, false);
		} else {
			ResetPwdByEmailActivity.updateSureButton(activity, true);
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
