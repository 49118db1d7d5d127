/*
 * Runs one column's HomeAttentionClient request on its own thread, then posts 273 to the panel's
 * handler, which reads the outcome from the static articleList and requestSucceeded.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

//加载栏目内容
final class ColumnLoadThread extends Thread {
	final ColumnItemClickListener owner;
	private final HomeAttentionClient loader;

	ColumnLoadThread(ColumnItemClickListener columnitemclicklistener,
			HomeAttentionClient attentionrequestor) {
		super();
		owner = columnitemclicklistener;
		loader = attentionrequestor;
	}

	@Override
	public final void run() {
		loader.startRequest();

		Message message = new Message();
		message.what = 273;
		owner.owner.handler.sendMessage(message);
	}
}
