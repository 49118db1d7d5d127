package com.belrerio.android.browser.ui.recentlyreadbook;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
	final RecentlyReadBookActivity activity;
	
	ResultHandler(RecentlyReadBookActivity recentlyreadbookactivity) {
		activity = recentlyreadbookactivity;
	}

	public final void handleMessage(Message message) {
		// Clear-all's message 11 empties lastChapters here on the main thread. An empty list
		// dismisses and drops progressDialog8, then closes the screen; otherwise the list is
		// redrawn.
		activity.lastChapters.clear();
		if (activity.lastChapters.size() == 0) {
			if (activity.progressDialog8 != null) {
				activity.progressDialog8.dismiss();
				activity.progressDialog8 = null;
			}
			activity.finish();
		} else {
			activity.expandableAdapter.notifyDataSetChanged();
		}
	}
	
	
}
