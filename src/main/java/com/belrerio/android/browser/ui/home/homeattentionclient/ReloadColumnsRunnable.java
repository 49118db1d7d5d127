/*
 * Reloads columnList through AttentionPanel.loadColumns, rebuilds columnWebIds from it, requests
 * those columns with "0" and posts 277 so the handler rebuilds the grid. The id list is cleared
 * before it is refilled, so columns no longer loaded drop out, and null ids are skipped. Unlike
 * RefreshColumnsRunnable, it leaves autoRefresh as it is.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

//重新加载栏目列表,然后通过网络请求更新栏目数据
final class ReloadColumnsRunnable implements Runnable {
	final AttentionPanel owner;

	ReloadColumnsRunnable(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final void run() {
		AttentionPanel.loadColumns();
		
		AttentionPanel.columnWebIds.clear();
		for (int i = 0; i < AttentionPanel.columnList.size(); i++) {
			if (((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId != null)
				AttentionPanel.columnWebIds
				.add(((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId);
		}
		
		HomeAttentionClient client = new HomeAttentionClient(owner.context,
				AttentionPanel.columnWebIds, String.valueOf(0));
		client.startRequest();

		Message message = new Message();
		message.what = 277;
		owner.handler.sendMessage(message);
	}
}
