/*
 * Requests the next batch of the current column, then posts message 550 so the handler appends
 * HomeAttentionClient.articleList.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;
import android.view.View;

import com.belrerio.android.browser.R;

final class PreloadRunnable implements Runnable {
	final HomeAttentionListActivity activity;
	PreloadRunnable(HomeAttentionListActivity homeattentionlistactivity) {
		activity = homeattentionlistactivity;
	}

	@Override
	public final void run() {
		if(!activity.paused) {
			try {			
				// The offset steps by 40 per batch: batchCount 2 asks from item 80, for up to
				// maxItems items with timestamp 0.
				new HomeAttentionClient(activity.getApplicationContext(), activity.columnWebId, 
											HomeAttentionListActivity.columnType, 
											activity.batchCount * 40, 
											AttentionHelper.maxItems, 
											(long)0, 
											"preload").startRequest();
				 
				 Message message = new Message();
				 message.what = 550;
				 activity.imageHandler.sendMessage(message);
			} catch(Exception e) {
				// On an exception no 550 is posted, so only the next_loading view is hidden.
				activity.findViewById(R.id.next_loading).setVisibility(View.GONE);
				e.printStackTrace();
			}
		 }
	}

}
