package com.belrerio.android.browser.ui.recentlyreadbook;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	final RecentlyReadAdapter adapter;
	
	UpdateHandler(RecentlyReadAdapter recentlyreadadapter) {
		adapter = recentlyreadadapter;
	}

	/**
	 * Runs after a single delete. With no books left the screen closes, otherwise the list is
	 * redrawn.
	 */
	public final void handleMessage(Message message) {
		if (adapter.groupList.size() == 0)
			((RecentlyReadBookActivity) adapter.context).finish();
		else
			((RecentlyReadBookActivity) adapter.context).expandableAdapter
					.notifyDataSetChanged();
		super.handleMessage(message);
	}
	
}
