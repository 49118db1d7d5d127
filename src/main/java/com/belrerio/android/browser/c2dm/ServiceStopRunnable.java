package com.belrerio.android.browser.c2dm;

final class ServiceStopRunnable implements Runnable {

    final TiantianCloudService parent;

    ServiceStopRunnable(final TiantianCloudService serv) {
        parent = serv;
    }

    @Override
    public final void run() {
        // Despite the class name, this reconnects, just as ServiceRetryRunnable does.
        TiantianCloudService.connectAndLogin(parent);
    }
}
