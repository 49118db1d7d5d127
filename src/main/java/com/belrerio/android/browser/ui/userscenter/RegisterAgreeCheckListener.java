/*
 * Mirrors the agreement checkbox into RegisterActivity.agreed each time it is toggled, so the
 * activity can read the flag without querying the view.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.widget.CompoundButton;

final class RegisterAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterActivity activity;

	RegisterAgreeCheckListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.agreed = isChecked;
	}
}
