/*
 * Hides the soft keyboard as soon as the user starts dragging the suggestion list; flings, idle
 * states and scroll positions are ignored.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.widget.AbsListView;

final class SuggestionScrollListener implements AbsListView.OnScrollListener {
	final InputUrlActivity activity;

	SuggestionScrollListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			this.activity.hideSoftkey(this.activity.urlEditView);
		}

	}

}
