/*
 * Routes clicks from the sync dialog: the link text opens a fixed home page address, and the
 * button starts the push service for the stored user.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.menu.MenuHelper;

final class SyncCloudClickListener implements View.OnClickListener{

	SyncCloudClickListener(SyncCloudDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.go_through_url:
			// Dismissing first clears the sync flag and restores orientation before the page
			// opens.
			dialog.dismiss();
			((BrowserBaseActivity) dialog.activity).openUrl(2,
					"http://www.homepage.example");
			break;
		case R.id.go_through_btn:
			dialog.dismiss();
			// Reads the saved username, or an empty string when none is stored, and then refreshes
			// the adapter, if there is one, so its list redraws.
			String account = ConfigPrefs.getInstance().getString("username", "");
			MenuHelper.startC2dmService(account);
			if (dialog.adapter != null) {
				dialog.adapter.notifyDataSetChanged();
			}
			break;
		}
		
	}

	final SyncCloudDialog dialog;


}
