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
	 * Popup actions for selectedBook, which the long-press listener sets. Open goes through
	 * openBook and delete through deleteSelectedBook, and the popup is dismissed after either.
	 */
	public final void onClick(View view) {

		switch (view.getId()) {
		case R.id.later_read_open_layout:
			LaterReadBookActivity.openBook(activity, activity.selectedBook.url);
			BrowserUtils.dismissPopup(activity.popupWindow);
			break;
		case R.id.later_read_delete_layout:
			LaterReadBookActivity.deleteSelectedBook(activity);
			BrowserUtils.dismissPopup(activity.popupWindow);
			break;
		default:
			break;
		}
	}

}
