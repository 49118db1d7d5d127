package com.belrerio.android.browser.ui.recentlyreadbook;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.module.RankedLink;
import com.belrerio.android.browser.util.BrowserUtils;

final class LaterItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final LaterReadBookActivity activity;

	
	LaterItemLongClickListener(LaterReadBookActivity laterreadbookactivity) {
		activity = laterreadbookactivity;
	}

	/**
	 * Stores the pressed entry in selectedBook for the popup actions and shows the popup at the
	 * last press position. Returns true, so the long press is consumed.
	 */
	public final boolean onItemLongClick(AdapterView adapterview, View view,
										 int position, long id) {
		BrowserUtils.performHaptic(view);
		activity.selectedBook = (RankedLink) activity.books.get(position);
		activity.popupWindow = activity.popupHelper.attachContent(activity.popupLongView);
		if (!activity.popupWindow.isShowing())
			activity.popupHelper.showAtPoint(activity.startX, activity.startY);
		return true;
	}

}
