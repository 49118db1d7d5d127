/*
 * Writes a clone of HomeAttentionClient.articleList to TB_AttentionList on its own thread, without
 * touching finishing or posting any message.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.ArrayList;

final class SaveListOnlyThread extends Thread {
	final HomeAttentionListActivity activity;
	
	SaveListOnlyThread(HomeAttentionListActivity homeattentionlistactivity) {
		super();
		activity = homeattentionlistactivity;
	}

	@Override
	public final void run() {
		activity.databaseService.insertAll("TB_AttentionList", (ArrayList) HomeAttentionClient.articleList.clone());
	}
}
