/*
 * Service with no work of its own, only started and stopped; binding is refused.
 */
package com.belrerio.android.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Empty service started while BrowserActivity is stopped, so the process keeps a service's
 * priority. BrowserActivity.onStart stops it again.
 */
public final class OOMAdjEmptyService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        return null;
    }
}
