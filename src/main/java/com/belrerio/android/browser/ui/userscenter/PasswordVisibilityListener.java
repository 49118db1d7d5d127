/*
 * Toggles the activity's password field between readable and masked text as the show-password
 * check box changes.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 密码显示按钮的点击监听
 * 
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterActivity activity;

	PasswordVisibilityListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// 保持光标在末尾
		int pos = activity.passwordEdit.getEditableText().toString().trim()
				.length();
		// Swapping the transformation method can move the cursor, so it is set again; the trimmed
		// length never exceeds the text length, so the position stays in range, though with
		// trailing spaces the cursor lands before them.
		activity.passwordEdit.setSelection(pos);
	}
}
