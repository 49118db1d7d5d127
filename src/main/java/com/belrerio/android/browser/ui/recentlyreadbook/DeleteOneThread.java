package com.belrerio.android.browser.ui.recentlyreadbook;

final class DeleteOneThread extends Thread {
	final RecentlyReadAdapter adapter;
	
	DeleteOneThread(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	/**
	 * Deletes the stored record off the main thread and signals UpdateHandler, which removes the
	 * book and its chapter list from the adapter's lists on the main thread.
	 */
	public final void run() {
		adapter.readBookManager.deleteOneRecently(adapter.currentGroupItem);
		adapter.updateHandler.sendEmptyMessage(1);
		((RecentlyReadBookActivity) adapter.context).hideDeleteProgress();
	}
	
    
}
