/*
 * Either dialog button clears the global recover-running flag and re-enables the activity's
 * current checkbox, which must already be set.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class RecoverCancelListener implements DialogInterface.OnClickListener {
	final RecoverToLocalActivity activity;

	RecoverCancelListener(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.isRecoverRunning = false;
		activity.currentCheckBox.setEnabled(true);
	}

}
