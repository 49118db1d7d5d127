/*
 * Hides the soft keyboard for the search input as soon as the user starts dragging the list.
 * Flings, the idle state and scroll positions are ignored.
 */
package com.belrerio.android.browser.ui.search;

import android.widget.AbsListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {
	final BrowserMenu page;

	SearchScrollListener(BrowserMenu page) {
		this.page = page;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			BrowserMenu.hideInputMethod(page, BrowserMenu.searchInput);
		}
	}
}
