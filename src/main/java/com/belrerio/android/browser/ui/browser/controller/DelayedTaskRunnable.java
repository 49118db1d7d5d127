/*
 * Runnable that refreshes the owning controller's bottom bar each time it runs.
 */
package com.belrerio.android.browser.ui.browser.controller;

final class DelayedTaskRunnable implements Runnable {

	private final BrowserTabController owner;

	DelayedTaskRunnable(BrowserTabController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.bottomBar.refresh();
	}
}
