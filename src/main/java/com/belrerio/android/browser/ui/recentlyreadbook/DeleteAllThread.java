package com.belrerio.android.browser.ui.recentlyreadbook;

final class DeleteAllThread extends Thread {
	final ClearConfirmListener owner;
	
	DeleteAllThread(ClearConfirmListener clearconfirmlistener) {
		owner = clearconfirmlistener;
	}

	/**
	 * Deletes every record in the background, then sends message 11, on which ResultHandler
	 * empties lastChapters and closes the screen.
	 */
	public final void run() {
		owner.activity.readBookManager
				.deleteAllRecently();
		owner.activity.handler.sendEmptyMessage(11);
		owner.activity.hideDeleteProgress();
	}
	
}
