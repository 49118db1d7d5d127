/*
 * Accepts an incoming push for CloudPlusService only when the broadcast's "device_token" equals
 * the service's stored deviceToken. It then stores "msg_data" as service.xmlBody, marks the
 * service logged in, stops and clears any heartbeat thread, closes the service connection and
 * calls parseXmlBody. A result of 0 leads to showUrlToastIntent with the service's msgType and
 * urlContent.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrerio.android.browser.util.BrowserUtils;

public class CloudPlusPushReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusPushReceiver(CloudPlusService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction().equals("com.huawei.android.push.intent.RECEIVE")) && (intent.getByteArrayExtra("device_token") != null)) {
			byte[] tokenBytes = intent.getByteArrayExtra("device_token");
			String devToken = new String(tokenBytes);

			if (devToken.equals(this.service.deviceToken)) {
				if (null == intent.getByteArrayExtra("msg_data")) {
					BrowserUtils.logDebugMessage();
					return;
				}
				byte[] msgBytes = intent.getByteArrayExtra("msg_data");

				this.service.xmlBody = new String(msgBytes);

				// 收到推送消息即视为已登录
				if (!CloudPlusService.loggedIn) {
		            CloudPlusService.loggedIn = true;
				}

				// The heartbeat is stopped before closeConnection, and its reference is cleared so
				// this check skips it on the next push.
				if (this.service.heartbeatThread != null) {
		            this.service.heartbeatThread.halt();
		            this.service.heartbeatThread = null;
		        }
		        
		        this.service.closeConnection();
		        
		        int result = this.service.parseXmlBody();

		        // Any other result drops the message, with the heartbeat already stopped and the
		        // connection already closed.
		        if (0 == result) {
		        	CloudPlusService.showUrlToastIntent(this.service, this.service.msgType, this.service.urlContent);
		        }
			}
		}
	}
}
