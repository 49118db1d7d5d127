/*
 * Marks the activity finishing, writes a clone of HomeAttentionClient.articleList to
 * TB_AttentionList, then posts 552, whose handler clears finishing. List cell taps are ignored
 * until then.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

import java.util.ArrayList;

final class SaveListNotifyThread extends Thread {
		final AttentionListHandler handler;
		SaveListNotifyThread(AttentionListHandler attentionListHandler) {
			super();
			handler = attentionListHandler;
		}
		@Override
		public final void run() {
			handler.activity.finishing = true;
			handler.activity.databaseService.insertAll("TB_AttentionList", (ArrayList) HomeAttentionClient.articleList.clone());
			Message message = new Message();
			message.what = 552;
			handler.activity.imageHandler.sendMessage(message);
		}
	}
