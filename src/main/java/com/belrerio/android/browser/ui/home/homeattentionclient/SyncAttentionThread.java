/*
 * Runs a HomeAttentionClient request with a null id list and "100" on its own thread, then posts
 * 275; the handler checks requestSucceeded and decides whether to open HomeAttentionAddActivity.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

import java.util.ArrayList;

// 请求栏目数据,完成后通知打开添加栏目页面
final class SyncAttentionThread extends Thread {
	final AttentionPanel owner;

	SyncAttentionThread(AttentionPanel attentionpanel) {
		super();
		owner = attentionpanel;
	}

	@Override
	public final void run() {
		HomeAttentionClient client = new HomeAttentionClient(owner.context,
				((ArrayList) (null)), String.valueOf(100));
		client.startRequest();

		Message message = new Message();
		message.what = 275;
		owner.handler.sendMessage(message);
	}
}
