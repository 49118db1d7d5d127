/*
 * Thread that records the exit start time in AppState.exitStartTime and then calls owner.exit with
 * the flag given at construction. ManagerHandler later subtracts that stamp to get the exit
 * duration.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Calendar;

final class ExitThread extends Thread {
	private final boolean exit;
	final HomeManager owner;

	 ExitThread(HomeManager owner, boolean exit) {
		super();
		this.owner = owner;
		this.exit = exit;
	}

	@Override
	public final void run() {
		AppState.exitStartTime = Calendar.getInstance().getTimeInMillis();
		
		BrowserUtils.noOp();
		
		BrowserUtils.noOp();
		owner.exit(exit);
	}
}
