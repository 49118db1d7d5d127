/*
 * Reacts to apps being installed or removed. On install of the package checked in isAlipayIntent
 * it retries a pending payment; on its removal it resets the first-time flag and clears the pay
 * service in BrowserActionManager.
 */
package com.belrerio.android.browser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Receiver for handling package manager intents.
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * Get intent filter.
     * 
     * @return the filter for package added and removed broadcasts
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter iF = new IntentFilter();
        iF.addAction(Intent.ACTION_PACKAGE_ADDED);
        iF.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        iF.addDataScheme("package");
        return iF;
    }

    private static boolean isAlipayIntent(Intent intent) {
        String packageData = intent.getDataString();
        BrowserUtils.logD();
        // The comparison covers the whole data string with its "package:" prefix; a null data
        // string counts as no match.
        if (packageData != null && packageData.equals("package:com.alipay.android.app")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        BrowserUtils.logD();
        // Other package names reach this point too, but they are ignored.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            if (isAlipayIntent(intent)) {
                BrowserActionManager.getInstance().retryPendingPay();
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (isAlipayIntent(intent)) {
                BrowserActionManager.getInstance().resetFirstTimeFlag();
                BrowserActionManager.getInstance().clearPayService();
            }
        }
    }

}
