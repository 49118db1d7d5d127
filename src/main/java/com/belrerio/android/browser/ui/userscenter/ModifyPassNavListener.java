/*
 * Closes the password screen when the back button is clicked; clicks on any other view it is
 * attached to are ignored.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;

final class ModifyPassNavListener implements View.OnClickListener {
	final ModifyPassActivity activity;

	ModifyPassNavListener(ModifyPassActivity modifyPassActivity) {
		activity = modifyPassActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback_button_relativeLayout:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
