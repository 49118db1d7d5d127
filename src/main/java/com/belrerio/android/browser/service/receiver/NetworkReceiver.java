package com.belrerio.android.browser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;

/**
 * 
 * This class is used when the network is available or not. while changing from
 * network or not,please change the variable.
 */
public class NetworkReceiver extends BroadcastReceiver {

	public static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return intentFilter;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// With no current activity, isNetworkAvailable and isWifiConnected keep their previous values.
		if (AppState.currentActivity == null) {
			return;
		}
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo mNetWorkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// The cache is enabled whenever the network in the broadcast is available, whatever
			// its type.
			AppState.isNetworkAvailable = mNetWorkInfo.isAvailable();
			// isWifiConnected is true only for an available Wi-Fi network. Any other case sets it
			// false.
			if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI && AppState.isNetworkAvailable) {
				AppState.isWifiConnected = true;
				if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity) {
					// The Wi-Fi tip is shown only if it has not been shown yet and the reader is
					// not paused.
					if (!((ReadModelActivity) AppState.currentActivity).wifiTipShown
							&& !((ReadModelActivity) AppState.currentActivity).isPaused) {
						((ReadModelActivity) AppState.currentActivity).showWifiTip();
					}
				}
			} else {
				AppState.isWifiConnected = false;
			}
		}
	}

}
