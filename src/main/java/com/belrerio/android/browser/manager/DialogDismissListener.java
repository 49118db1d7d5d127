/*
 * Closes its dialog whatever button is pressed and does nothing else; the button index is ignored.
 */
package com.belrerio.android.browser.manager;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
	final SettingManager manager;

	DialogDismissListener(SettingManager settingmanager) {
		manager = settingmanager;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
	}
}
