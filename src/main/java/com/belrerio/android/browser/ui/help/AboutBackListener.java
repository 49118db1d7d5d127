/*
 * Handles clicks on the About screen's title back button. It opens SettingActivity when the About
 * page was reached from settings, otherwise HelpActivity, and then finishes the About activity,
 * the same routing as AboutActivity.onKeyDown.
 */
package com.belrerio.android.browser.ui.help;

import android.content.Intent;
import android.view.View;

import com.belrerio.android.browser.ui.setting.SettingActivity;

final class AboutBackListener implements View.OnClickListener {
	final AboutActivity aboutActivity;

	AboutBackListener(AboutActivity activity) {
		super();
		aboutActivity = activity;
		return;
	}

	public final void onClick(View view) {
		Class jumpActivity = HelpActivity.class;
		if (this.aboutActivity.fromSettings) {
			jumpActivity = SettingActivity.class;
		}

		Intent intent = new Intent();
		intent.setClass(this.aboutActivity, jumpActivity);
		this.aboutActivity.startActivity(intent);

		this.aboutActivity.finish();
	}
}
