/*
 * Switches the password field between plain and masked display as the show-password box is
 * toggled.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class RegisterByTelphonePasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphonePasswordToggleListener(
			RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		
		// After the switch the caret is moved to the end of the trimmed text; with trailing spaces
		// it lands before them, e.g. "abc " puts it at 3.
		activity.passwordEdit.setSelection(activity.passwordEdit.getEditableText()
				.toString().trim().length());
	}
}
