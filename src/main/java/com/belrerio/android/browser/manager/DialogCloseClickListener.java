/*
 * Closes the default-browser guide dialog when its view is clicked, then opens the default browser
 * chooser through SettingManager; the dismissal always comes first.
 */
package com.belrerio.android.browser.manager;

import android.view.View;

import com.belrerio.android.browser.ui.cloudrun.DefaultBrowserGuide;

final class DialogCloseClickListener implements android.view.View.OnClickListener {
	final SettingManager manager;
	private final DefaultBrowserGuide dialog;

	DialogCloseClickListener(SettingManager settingmanager, DefaultBrowserGuide defaultbrowserguide) {
		manager = settingmanager;
		dialog = defaultbrowserguide;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		SettingManager.launchDefaultBrowserChooser();
	}
}
