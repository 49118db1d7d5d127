/*
 * Copies the shared article list with clone and inserts that copy into TB_AttentionList on its own
 * thread, so later list changes don't affect the write.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.ArrayList;

final class AttentionListBackupThread extends Thread {

    final ListMessageHandler handler;

	AttentionListBackupThread(ListMessageHandler handler) {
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
