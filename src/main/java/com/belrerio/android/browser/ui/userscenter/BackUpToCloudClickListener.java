/*
 * Handles the backup screen's two buttons. Confirm starts the export only when at least one row is
 * selected: it sends message 7 to the activity's handler and shows the styled progress dialog.
 * Back closes the screen.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;

import com.belrerio.android.browser.R;

final class BackUpToCloudClickListener implements View.OnClickListener {
	final BackUpToCloudActivity activity;

	BackUpToCloudClickListener(BackUpToCloudActivity backUpToCloudActivity) {
		activity = backUpToCloudActivity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_sure_btn:
			if (BackUpToCloudActivity.selectedItems != null && BackUpToCloudActivity.selectedItems.size() > 0) {
				activity.handler.sendEmptyMessage(7);
				activity.progressDialog.show();
				View dialogView = activity.progressDialog.getWindow().getDecorView();
				activity.applyDialogWindowStyle(dialogView);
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
