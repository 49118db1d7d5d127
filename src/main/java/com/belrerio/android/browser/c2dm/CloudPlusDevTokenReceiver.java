/*
 * On the push registration broadcast, reads the "device_token" byte array, turns it into a String
 * with the platform default charset and hands it to CloudPlusService in a start intent under the
 * "com.belrerio.android.browser.c2dm.device_token" extra. A broadcast with a null token is only
 * logged and dropped, so this receiver never forwards a null token.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrerio.android.browser.util.BrowserUtils;

public class CloudPlusDevTokenReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusDevTokenReceiver(CloudPlusService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.huawei.android.push.intent.REGISTRATION")) {
			byte[] tokenBytes = null;

			if (null == intent.getByteArrayExtra("device_token")) {
				BrowserUtils.logDebugMessage();
				return;
			}
			tokenBytes = intent.getByteArrayExtra("device_token");

			String devToken = new String(tokenBytes);
			BrowserUtils.logDebugMessage();
			
			Intent cloudIntent = new Intent(context, CloudPlusService.class);

			cloudIntent.putExtra("com.belrerio.android.browser.c2dm.device_token", devToken);
			context.startService(cloudIntent);
		}
	}
}
