/*
 * Answers a dialog on the restore screen. The positive button closes the success dialog, shows the
 * progress dialog and starts prepareDownload again with the recover flag set. The negative button
 * clears the flag and re-enables the current checkbox.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;

final class RecoverConfirmListener2 implements android.content.DialogInterface.OnClickListener {
	final RecoverToLocalActivity activity;

	RecoverConfirmListener2(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.successDialog.dismiss();
			activity.progressDialog.show();
			AppState.isRecoverRunning = true;
			UserDataManager.getInstance().prepareDownload(activity.recoverHandler);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			AppState.isRecoverRunning = false;
			activity.currentCheckBox.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
