/*
 * Runs a HomeAttentionClient request for the text typed on the custom-subscription screen on its
 * own thread. It then posts message code 1 to that screen's handler, so the result is processed on
 * the handler's thread.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.Context;
import android.os.Message;

final class AddColumnThread extends Thread
{

	AddColumnThread(CustomerOkClickListener customerokclicklistener)
	{
		clickListener = customerokclicklistener;
	}

	public final void run()
	{
		Context context = clickListener.activity.getApplicationContext();
		String customerText = clickListener.activity.customerText;
		HomeAttentionClient homeattentionclient = new HomeAttentionClient(context, customerText);
		homeattentionclient.startRequest();
		Message message = new Message();
		message.what = 1;
		clickListener.activity.handler.sendMessage(message);
	}

	final CustomerOkClickListener clickListener;
}
