/*
 * Connectivity broadcast receiver that stores the lowercase network type and subtype names in the
 * controller's static network record, then tells the controller whether that network is available.
 */
package com.belrerio.android.browser.ui.browser.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver {

    private final BrowserTabController owner;

    NetworkChangeReceiver(BrowserTabController owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive( Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            final String netType = info.getTypeName().toLowerCase();
            String extraType = info.getSubtypeName();
            // A null subtype name becomes an empty string, so updateNetworkInfo never receives
            // null.
            if (null != extraType) {
                extraType = extraType.toLowerCase();
            } else {
                extraType = "";
            }
            BrowserTabController.updateNetworkInfo(netType, extraType);
            owner.setNetworkState(info.isAvailable());
        }
    }
}
