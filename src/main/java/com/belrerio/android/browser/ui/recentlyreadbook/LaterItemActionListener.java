package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.BrowserUtils;

final class LaterItemActionListener implements
		View.OnClickListener {

	final LaterReadBookActivity activity;


	LaterItemActionListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	/**
	 * Popup actions for selectedLink, which the long-press listener sets. Open goes through
	 * access$300 and delete through access$900, and the popup is dismissed after either.
	 */
	public final void onClick(View view) {

		switch (view.getId()) {
		case R.id.later_read_open_layout:
			LaterReadBookActivity.access$300(activity, activity.selectedLink.url);
			BrowserUtils.dismissPopup(activity.itemPopup);
			break;
		case R.id.later_read_delete_layout:
			LaterReadBookActivity.access$900(activity);
			BrowserUtils.dismissPopup(activity.itemPopup);
			break;
		default:
			break;
		}
	}

}
