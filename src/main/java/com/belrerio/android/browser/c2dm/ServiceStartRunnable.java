/*
 * Runs TiantianCloudService.connectAndLogin for the service reached through the start task's
 * keyguard-check parent.
 */
package com.belrerio.android.browser.c2dm;

final class ServiceStartRunnable implements Runnable {

    final ServiceStartTask parent;

    ServiceStartRunnable(final ServiceStartTask aserv) {

        parent = aserv;
    }

    @Override
    public final void run() {
        TiantianCloudService.connectAndLogin(parent.parent.service);
    }
}
