/*
 * Wraps a service so that TiantianCloudService.connectAndLogin can be passed on wherever a
 * Runnable is needed.
 */
package com.belrerio.android.browser.c2dm;

final class ServiceRetryRunnable implements Runnable {

    final TiantianCloudService parent;

    ServiceRetryRunnable(final TiantianCloudService serv) {
        parent = serv;
    }

    @Override
    public final void run() {
        // Reconnects on whichever thread runs it.
        TiantianCloudService.connectAndLogin(parent);
    }
}
