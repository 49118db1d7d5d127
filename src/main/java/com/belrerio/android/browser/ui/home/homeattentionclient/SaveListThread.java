/*
 * Started from AttentionListHandler's 545 case to store a clone of the refreshed articleList;
 * unlike SaveListNotifyThread it neither sets finishing nor posts 552.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.util.ArrayList;

// 将articleList保存到数据库中
final class SaveListThread extends Thread {
	final AttentionListHandler handler;
	SaveListThread(AttentionListHandler attentionListHandler) {
		super();
		handler = attentionListHandler;
	}
	@Override
	public final void run() {
		handler.activity.databaseService.insertAll("TB_AttentionList", (ArrayList) HomeAttentionClient.articleList.clone());
	}
}
