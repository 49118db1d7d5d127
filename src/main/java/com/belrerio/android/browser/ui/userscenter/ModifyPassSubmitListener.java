/*
 * Sends every click, whatever the view, to the activity's submitModifyPassword.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

final class ModifyPassSubmitListener implements View.OnClickListener {
	final ModifyPassActivity activity;

	ModifyPassSubmitListener(ModifyPassActivity modifyPassActivity) {
		activity = modifyPassActivity;
	}

	@Override
	public void onClick(View v) {
		activity.submitModifyPassword();
	}

}
