/*
 * Turns connectivity-change broadcasts into a start request for CloudPlusService that carries the
 * current connected flag under the extra "com.belrerio.android.browser.c2dm.conn_state". The flag
 * is worked out again on every broadcast, so the service always gets the latest state rather than
 * a change.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class CloudPlusConnStateReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusConnStateReceiver(CloudPlusService service) {
		this.service = service;
	}

	private boolean connected;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// A broadcast without EXTRA_NO_CONNECTIVITY reads as false, so it is passed on as
			// connected.
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			if (!noConnectivity) {
				this.connected = true;
			} else {
				this.connected = false;
			}

			Intent serviceIntent = new Intent(context, CloudPlusService.class);
			serviceIntent.putExtra("com.belrerio.android.browser.c2dm.conn_state", this.connected);
			context.startService(serviceIntent);
		}
	}
}
