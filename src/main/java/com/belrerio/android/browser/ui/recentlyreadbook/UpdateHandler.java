package com.belrerio.android.browser.ui.recentlyreadbook;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	final RecentlyReadAdapter adapter;
	
	UpdateHandler(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	/**
	 * Runs after a single delete. It removes the book and its chapter list from the adapter's
	 * lists with remove(Object). With no books left the screen closes, otherwise the list is
	 * redrawn.
	 */
	public final void handleMessage(Message message) {
		adapter.groupList.remove(adapter.currentGroupItem);
		adapter.childLists.remove(adapter.currentChildren);
		if (adapter.groupList.size() == 0)
			((RecentlyReadBookActivity) adapter.context).finish();
		else
			((RecentlyReadBookActivity) adapter.context).expandableAdapter
					.notifyDataSetChanged();
		super.handleMessage(message);
	}
	
}
