package com.belrerio.android.browser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * This class is used to get the account state when the account state is
 * changed. So the app can show the different state according to the status.
 * 
 */
public class AccountAgentReceiver extends BroadcastReceiver {
	/**
	 * Only the account-status action is registered, and it matches the check in onReceive.
	 */
	public static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.huawei.android.UnifiedAccount.Status");
		return intentFilter;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.huawei.android.UnifiedAccount.Status".equals(action)) {
			// A missing extra reads as 0 and is treated as signed out, which clears the stored
			// name.
			int accountSate = intent.getIntExtra("AccountState", 0);
			if (0 == accountSate) {
				AppState.accountAuthToken = "";
			} else if (1 == accountSate) {
				// State 1 triggers a token fetch. Any other state only reaches the logging below.
				final DeviceInfoManager deviceInfoManager = new DeviceInfoManager();
				deviceInfoManager.fetchAuthToken(false, null, false);
			}

			String accountName = intent.getStringExtra("AccountName");
			BrowserUtils.logD();
		}
	}
}
