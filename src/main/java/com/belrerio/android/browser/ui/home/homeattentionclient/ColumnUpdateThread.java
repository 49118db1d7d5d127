package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

final class ColumnUpdateThread extends Thread {
	final AttentionClickListener clickListener;
	private final ColumnItem column;
	
	ColumnUpdateThread(AttentionClickListener attentionClickListener, ColumnItem columnBean) {
			super();
			clickListener = attentionClickListener;
			column = columnBean;
		}

	@Override
	public final void run() {
		if(!clickListener.activity.paused) {
			// Requests from offset 0 up to maxItems, passing the column's stored timeStamp; one
			// never stored (null, "" or "null") is sent as 0, as ColumnItemClickListener does.
			// Message 545 follows even when the request fails; requestSucceeded tells which happened.
			long timeStamp;
			try {
				timeStamp = Long.valueOf(column.timeStamp);
			} catch (NumberFormatException e) {
				timeStamp = 0L;
			}
			new HomeAttentionClient(clickListener.activity.getApplicationContext(), column.columnWebId, column.columnType, 0, AttentionHelper.maxItems, timeStamp, null).startRequest();
			Message message = new Message();
			message.what = 545;
			clickListener.activity.imageHandler.sendMessage(message);
		}
	}

}
