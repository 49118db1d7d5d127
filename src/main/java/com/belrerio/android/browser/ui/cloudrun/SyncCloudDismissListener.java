/*
 * Stores the sync dialog's checkbox under "hasCheck" when the dialog closes, but only when the box
 * is checked; an unchecked box leaves the stored value as it was.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.content.DialogInterface;

import com.belrerio.android.browser.manager.ConfigPrefs;

final class SyncCloudDismissListener implements DialogInterface.OnDismissListener {

	SyncCloudDismissListener(SyncCloudDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		if (dialog.checkBox.isChecked()) {
			ConfigPrefs.getInstance().setBoolean("hasCheck",
					dialog.checkBox.isChecked());		
		}
	}

	final SyncCloudDialog dialog;


}
