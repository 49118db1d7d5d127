/*
 * Posts an empty 274 message to the panel's handler from a new thread; the handler then closes the
 * loading dialog and lists the column's cached articles.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

// 无网络时通知消息处理器从本地加载文章列表
final class EmptyListNotifyThread extends Thread {
	final ColumnItemClickListener owner;

	EmptyListNotifyThread(ColumnItemClickListener columnitemclicklistener) {
		super();
		owner = columnitemclicklistener;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 274;
		owner.owner.handler.sendMessage(message);
	}
}
