/*
 * On the positive button of a delete confirmation, removes the long-pressed site
 * (activity.selectedSite) from the shared list. It then refreshes the adapter, shows a long toast
 * and hides the clear button if nothing is left.
 */
package com.belrerio.android.browser.ui.newfrequentlyvisitedsites;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	DeleteConfirmListener(FrequentlyActivity activity) {
		this.activity = activity;
	}

	final FrequentlyActivity activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		default:
			break;
		case -1:
			FrequentlyActivity.frequentlySites.remove(activity.selectedSite);
			FrequentlyActivity.adapter.notifyDataSetChanged();
			Toast.makeText(activity, R.string.deleteSucess, 1).show();
			FrequentlyActivity.updateClearButton();
			break;
		}
	}
}
