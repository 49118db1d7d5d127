/*
 * Runs a prepared HomeAttentionClient request on its own thread, then posts code 274 so
 * AddActivityHandler can dismiss the progress dialog and open the column list or report failure.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

final class LoadColumnThread extends Thread
{

	LoadColumnThread(MenuItemClickListener menuitemclicklistener, HomeAttentionClient homeattentionclient)
	{
		menuListener = menuitemclicklistener;
		loader = homeattentionclient;
	}

	public final void run()
	{
		loader.startRequest();
		Message message = new Message();
		message.what = 274;
		menuListener.activity.handler.sendMessage(message);
	}

	final MenuItemClickListener menuListener;
	private final HomeAttentionClient loader;
}
