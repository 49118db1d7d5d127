/*
 * Handles the restore screen's buttons. Confirm, with at least one row selected, shows the
 * progress dialog and calls UserDataManager.prepareDownload with recoverHandler. Back closes the
 * screen.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.UserDataManager;

final class RecoverClickListener implements View.OnClickListener {
	final RecoverToLocalActivity activity;

	RecoverClickListener(RecoverToLocalActivity recoverToLocalActivity) {
		activity = recoverToLocalActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_sure_btn:
			if (RecoverToLocalActivity.selectedItems != null && RecoverToLocalActivity.selectedItems.size() > 0) {
				activity.progressDialog.show();
				UserDataManager.getInstance().prepareDownload(activity.recoverHandler);
			}
			break;
		case R.id.goback_button_relativeLayout:
			activity.finish();
			break;
		default:
			break;
		}
	
	}
}
