/*
 * Handles the confirm dialog of a restore. Cancel clears the running flag, re-enables the checkbox
 * and sends 12 so RecoverHandler deletes the downloaded file. Confirm disables the checkbox and
 * sets isRecovering, which makes RecoverHandler post the final status when the run ends.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;

final class RecoverDialogListener implements android.content.DialogInterface.OnClickListener {
	final RecoverToLocalActivity activity;

	RecoverDialogListener(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:// 取消
			AppState.isRecoverRunning = false;
			activity.currentCheckBox.setEnabled(true);
			activity.recoverHandler.sendEmptyMessage(12);
			break;
		case DialogInterface.BUTTON_POSITIVE:// 确定
			activity.releaseWakeLock();
			activity.currentCheckBox.setEnabled(false);
			activity.isRecovering=true;
			AppState.isRecoverRunning = true;
			break;
		default:
			break;
		}
	}
}
