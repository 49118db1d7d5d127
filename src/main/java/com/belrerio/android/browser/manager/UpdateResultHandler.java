/*
 * Shows the outcome of a user agent update while its progress dialog is up, then closes that
 * dialog: 233, 230 and 229 give long toasts (duration 1 is Toast.LENGTH_LONG), and 222 hands over
 * to onUserAgentUpdated.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class UpdateResultHandler extends Handler {
	final SettingManager manager;

	UpdateResultHandler(SettingManager settingmanager) {
		super();
		manager = settingmanager;
	}

	@Override
	public void handleMessage(Message message) {
		// Messages that arrive after the progress dialog is gone are ignored entirely, including
		// the dismiss below.
		if (manager.progressDialog.isShowing()) {
			switch (message.what) {
			case 233:
				Toast.makeText(manager.context, R.string.networkError, 1).show();
				break;
			case 230:
				Toast.makeText(manager.context, R.string.timeout, 1).show();
				break;
			case 222:
				// A newer list was stored: show the dialog again with it.
				SettingManager.onUserAgentUpdated(manager);
				break;
			case 229:
				Toast.makeText(manager.context, R.string.ua_is_newest, 1).show();
				break;
			default:
				break;
			}
			// Reached for every code, unknown ones too, as long as the dialog was showing.
			SettingManager.dismissProgressDialog(manager);
		}
	}
}
