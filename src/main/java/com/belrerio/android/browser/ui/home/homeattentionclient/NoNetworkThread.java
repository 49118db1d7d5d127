/*
 * Posts code 275 from a new thread, so the offline case reaches AddActivityHandler through the
 * same message path as a finished load.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Message;

final class NoNetworkThread extends Thread
{

	NoNetworkThread(MenuItemClickListener menuitemclicklistener)
	{
		menuListener = menuitemclicklistener;
	}

	public final void run()
	{
		Message message = new Message();
		message.what = 275;
		menuListener.activity.handler.sendMessage(message);
	}

	final MenuItemClickListener menuListener;
}
