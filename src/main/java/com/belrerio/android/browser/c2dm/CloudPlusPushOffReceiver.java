/*
 * When the push-off broadcast arrives, asks CloudPlusService to exit through exitWithNotice with a
 * fixed notice text; any other action is ignored.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloudPlusPushOffReceiver extends BroadcastReceiver {
	final CloudPlusService service;

	public CloudPlusPushOffReceiver(CloudPlusService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.huawei.intent.action.PUSH_OFF")) {
			this.service.exitWithNotice("\u63a8\u9001\u670d\u52a1\u5df2\u5173\u95ed\uff0c\u4e91\u7a7f\u8d8a\u670d\u52a1\u5373\u5c06\u9000\u51fa\uff01");
		}
	}
}
