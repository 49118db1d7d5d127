/*
 * Receiver that rereads the external storage state on every media event it is registered for;
 * createIntentFilter builds the matching filter.
 */
package com.belrerio.android.browser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Follows the SD card being mounted, unmounted or removed, so downloads know whether they can
 * write (BrowserUtils.updateExternalStorageState keeps the flag in AppState).
 */
public class SystemReceiver extends BroadcastReceiver {

    /**
     * Covers mount, unmount, removal, eject and USB sharing, all of which change whether the card
     * can be written.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: URI and are only matched with this scheme.
        filter.addDataScheme("file");
        return filter;
    }

    /**
     * Same as createIntentFilter; each call builds a new filter.
     */
    public static IntentFilter getIntentFilter() {
        return createIntentFilter();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked: every event triggers a full reread of the state.
        BrowserUtils.updateExternalStorageState();
    }
}
