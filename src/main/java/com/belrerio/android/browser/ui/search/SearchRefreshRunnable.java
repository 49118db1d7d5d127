/*
 * When run, refreshes the search list for the page reached through the owning listener's owner
 * field.
 */
package com.belrerio.android.browser.ui.search;

final class SearchRefreshRunnable implements Runnable {
	final SearchEngineClickListener owner;

	SearchRefreshRunnable(final SearchEngineClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		BrowserMenu.refreshSearchList(owner.owner);
	}
}
