/*
 * Handles a dialog button click for BrowserBaseActivity. The positive button shows an
 * indeterminate progress dialog with the update_connection text, stores it on the activity so
 * onPause can dismiss it, configures it and calls BrowserUtils.reportAdRequest. Other buttons do
 * nothing.
 */
package com.belrerio.android.browser.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

final class UpdateConnectionClickListener implements DialogInterface.OnClickListener {
	final BrowserBaseActivity activity;
	 
	UpdateConnectionClickListener(BrowserBaseActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.update_connection), true);
			DialogUtils.configureProgressDialog(activity.progressDialog);
			BrowserUtils.reportAdRequest(activity);
			break;
		}
	}
}
