package com.belrerio.android.browser.ui.recentlyreadbook;

final class DeleteOneThread extends Thread {
	final RecentlyReadAdapter adapter;
	
	DeleteOneThread(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	/**
	 * Deletes the stored record off the main thread. It then removes the book and its chapter list
	 * from the adapter's lists with remove(Object) and signals UpdateHandler.
	 */
	public final void run() {
		adapter.readBookManager.deleteOneRecently(adapter.currentGroupItem);
		adapter.groupList.remove(adapter.currentGroupItem);
		adapter.childLists.remove(adapter.currentChildren);
		adapter.updateHandler.sendEmptyMessage(1);
		((RecentlyReadBookActivity) adapter.context).hideDeleteProgress();
	}
	
    
}
