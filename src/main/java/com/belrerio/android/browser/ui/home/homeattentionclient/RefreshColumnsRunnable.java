/*
 * Re-requests all followed columns (columnWebIds, with "0") on the calling thread and posts 277.
 * Clearing autoRefresh first makes column taps show a wait toast until the handler sets it true
 * again.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

//静默更新栏目
final class RefreshColumnsRunnable implements Runnable {
	final AttentionPanel owner;

	RefreshColumnsRunnable(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final void run() {
		AttentionPanel.autoRefresh = false;
		
		//发起静默加载请求
		HomeAttentionClient client = new HomeAttentionClient(owner.context,
				AttentionPanel.columnWebIds, String.valueOf(0));
		client.startRequest();

		//发送消息给消息处理器
		Message message = new Message();
		message.what = 277;
		owner.handler.sendMessage(message);
	}
}
