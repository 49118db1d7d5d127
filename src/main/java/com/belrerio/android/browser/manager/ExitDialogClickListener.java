/*
 * Handles the exit dialog's buttons. Positive dismisses the dialog and calls exitAction(true),
 * neutral calls homeaction with an empty string, and any other button is ignored.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final HomeManager owner;

	ExitDialogClickListener(HomeManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:// 退出
			dialog.dismiss();
			owner.exitAction(true);
			return;
		case DialogInterface.BUTTON_NEUTRAL:
			// The dialog is not dismissed on this path.
			owner.homeaction("");
			return;

		default:
			break;
		}

	}

}
