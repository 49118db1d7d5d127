/*
 * Forwards screen on/off broadcasts to CloudPlusService as a start intent whose
 * "com.belrerio.android.browser.c2dm.screen_state" extra is true while the screen is off.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloudPlusScreenReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusScreenReceiver(CloudPlusService service) {
		this.service = service;
	}

	private boolean screenOff;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves screenOff unchanged, and the intent below still goes out with
		// that earlier value, which is false before the first screen-off.
		if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
			this.screenOff = true;
		else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
			this.screenOff = false;
		}

		Intent serviceIntent = new Intent(context, CloudPlusService.class);
		serviceIntent.putExtra("com.belrerio.android.browser.c2dm.screen_state", this.screenOff);
		context.startService(serviceIntent);
	}
}
