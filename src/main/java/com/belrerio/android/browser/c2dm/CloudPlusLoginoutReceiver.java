/*
 * On the account-status broadcast, compares the reported account name with
 * CloudPlusService.userName. When they differ, it sets service.toastMessage and posts a
 * LoginoutToast to the service's handler, so the message is shown on that handler's thread.
 * Broadcasts without "AccountName" are ignored.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloudPlusLoginoutReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusLoginoutReceiver(CloudPlusService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction().equals("com.huawei.android.UnifiedAccount.Status")) && (intent.getStringExtra("AccountName") != null)) {
			int statusValue = intent.getIntExtra("AccountState", 0);

			// Only AccountState 1 is acted on; a missing extra reads as 0 and does nothing.
			if (1 == statusValue) {
				String curAccount = intent.getStringExtra("AccountName");
				// An empty stored userName reports no switch. Names are compared
				// case-insensitively, so "Foo" and "foo" count as the same account.
				if ((!this.service.userName.equals("")) && (!curAccount.toLowerCase().equals(this.service.userName.toLowerCase()))) {
					this.service.toastMessage = "\u5929\u5929\u8d26\u53f7\u4ece\"" + this.service.userName
							+ "\"\u5207\u6362\u4e3a \"" + curAccount
							+ "\"\uff0c\u60a8\u53ef\u80fd\u9700\u8981\u91cd\u542f\u4e91\u7a7f\u8d8a\u670d\u52a1\u3002";
					LoginoutToast toast = new LoginoutToast(this);
					this.service.handler.post(toast);
				}
			}
		}
	}
}
