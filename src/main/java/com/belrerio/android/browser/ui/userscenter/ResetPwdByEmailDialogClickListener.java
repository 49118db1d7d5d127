/*
 * Opens the login screen through UserDataManager when any button of the dialog is clicked; neither
 * the dialog nor which button was pressed is examined.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.DialogInterface;

import com.belrerio.android.browser.manager.UserDataManager;

final class ResetPwdByEmailDialogClickListener implements DialogInterface.OnClickListener {

	final ResetPwdByEmailActivity activity;
	
	ResetPwdByEmailDialogClickListener(
			ResetPwdByEmailActivity resetPwdByEmailActivity) {
		activity = resetPwdByEmailActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserDataManager.getInstance().startLoginActivity(activity, null);
	}
}
