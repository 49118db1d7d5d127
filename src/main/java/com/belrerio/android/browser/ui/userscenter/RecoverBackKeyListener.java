/*
 * Handles the back key on the recovery progress dialog: while the progress dialog shows, back is
 * swallowed, and otherwise AppState.isRecoverRunning is cleared and the confirm button is enabled
 * again.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.belrerio.android.browser.appcontext.AppState;

/**
 * 恢复进度框的返回键点击事件
 * 
 */
final class RecoverBackKeyListener implements DialogInterface.OnKeyListener {

	final RecoverToLocalActivity activity;

	RecoverBackKeyListener(RecoverToLocalActivity recoverToLocalActivity) {
		this.activity = recoverToLocalActivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Only the down event (action 0) is acted on, so one press does the reset once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			if (activity.progressDialog.isShowing()) {
				return true;
			}
			AppState.isRecoverRunning = false;
			activity.confirmButton.setEnabled(true);
		}
		return false;
	}
}
