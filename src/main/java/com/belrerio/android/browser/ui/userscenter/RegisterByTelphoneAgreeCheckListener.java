/*
 * Copies the agreement checkbox state into RegisterByTelphoneActivity.agreed on every toggle,
 * keeping that field in step with the view so the activity reads a plain boolean.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.widget.CompoundButton;

final class RegisterByTelphoneAgreeCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final RegisterByTelphoneActivity activity;

	RegisterByTelphoneAgreeCheckListener(RegisterByTelphoneActivity registerByTelphoneActivity) {
		activity = registerByTelphoneActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.agreed = isChecked;
	}
}
