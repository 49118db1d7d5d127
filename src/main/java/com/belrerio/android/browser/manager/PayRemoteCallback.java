/*
 * Plugin callback that starts the screen named by package and class, adding the caller's process
 * id to the extras.
 */
package com.belrerio.android.browser.manager;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;
import com.belrerio.android.browser.appcontext.AppState;

/**
 * Registered with the Alipay plugin while an order is paid: opens the plugin's screen it names,
 * passing the calling process id in the extras.
 */
final class PayRemoteCallback implements IRemoteServiceCallback {
    final BrowserActionManager owner;

    PayRemoteCallback(BrowserActionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void startActivity(String packageName, String className, int callingPid, Bundle bundle) {
        // A null bundle is replaced so the pid can always be added.
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putInt("CallingPid", callingPid);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className);
        intent.putExtras(extras);
        // Needs a current activity; the intent names its component exactly, so the action is not
        // used to choose it.
        AppState.currentActivity.startActivity(intent);
    }
}
