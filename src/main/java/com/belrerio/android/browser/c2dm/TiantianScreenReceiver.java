/*
 * Forwards screen on/off broadcasts to TiantianCloudService as a start intent whose
 * "com.belrerio.android.browser.c2dm.screen_state" extra is true while the screen is off. It uses
 * the same key that CloudPlusScreenReceiver writes.
 */
package com.belrerio.android.browser.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver which monitors the actions ACTION_SCREEN_ON and ACTION_SCREEN_OFF.
 */
public class TiantianScreenReceiver extends BroadcastReceiver {

    /** Whether the screen is off. */
    private boolean        screenOff;

    final TiantianCloudService  service;

    public TiantianScreenReceiver (final TiantianCloudService service) {
        super ();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions keep the previous screenOff, which starts false, and the service is still
        // started with that value.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            this.screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            this.screenOff = false;
        }
        final Intent startActivityintent = new Intent(context, TiantianCloudService.class);
        startActivityintent.putExtra("com.belrerio.android.browser.c2dm.screen_state",
                this.screenOff);
        context.startService(startActivityintent);
    }
}
