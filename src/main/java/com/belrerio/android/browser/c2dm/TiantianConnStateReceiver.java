/*
 * Mirrors connectivity into TiantianCloudService. Each CONNECTIVITY_ACTION broadcast works out
 * connected again from EXTRA_NO_CONNECTIVITY and calls startService with it under the
 * "com.belrerio.android.browser.c2dm.conn_state" extra, the same key CloudPlusConnStateReceiver
 * writes. startService delivers the intent to a running service or starts a stopped one, so the
 * state reaches the service in either case.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * A BroadcastReceiver which monitors connectivity changes and passes the
 * connection state on to the service.
 */
public class TiantianConnStateReceiver  extends BroadcastReceiver {

    /** Whether a network connection is available. */
    private boolean        connected;

    final TiantianCloudService  service;

    public TiantianConnStateReceiver (final TiantianCloudService service) {
        super ();
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A missing EXTRA_NO_CONNECTIVITY defaults to false, so such a broadcast is reported
            // as connected.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                    false)) {
                this.connected = true;
            } else {
                this.connected = false;
            }

            final Intent startTianTianCloudServiceIntent =
                    new Intent(context, TiantianCloudService.class);
            startTianTianCloudServiceIntent.putExtra(
                    "com.belrerio.android.browser.c2dm.conn_state",
                    this.connected);
            context.startService(startTianTianCloudServiceIntent);
        }
    }
}
