/*
 * Confirms clearing of the search history. On the positive button it clears the saved keywords and
 * the shared history item list, then hides the history panel; any other button does nothing.
 */
package com.belrerio.android.browser.ui.search;

import android.content.DialogInterface;
import android.view.View;

final class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
	final BrowserMenu page;

	ClearHistoryDialogListener(final BrowserMenu page) {
		this.page = page;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			page.searchHistory.clearKeywords();
			page.setHistoryVisible(true);
			// Locks historyItems, the same monitor that SearchClickListener holds when it empties
			// that list.
			synchronized(BrowserMenu.historyItems) {
				BrowserMenu.historyItems.clear();
			}
			page.historyPanel.setVisibility(View.INVISIBLE);
		}
	}
}
