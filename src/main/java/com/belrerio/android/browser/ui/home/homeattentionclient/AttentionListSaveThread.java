/*
 * Inserts a shallow clone of the shared article list into TB_AttentionList on its own thread;
 * started from ListMessageHandler after a refresh replaces the article list.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.ArrayList;

final class AttentionListSaveThread extends Thread {

    final ListMessageHandler handler;

	AttentionListSaveThread(ListMessageHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.activity.storageService
				.insertAll("TB_AttentionList", (ArrayList) HomeAttentionClient.articleList
						.clone());
	}
}
