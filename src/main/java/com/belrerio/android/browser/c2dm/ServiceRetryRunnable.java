package com.belrerio.android.browser.c2dm;

final class ServiceRetryRunnable implements Runnable {

    final TiantianCloudService parent;

    ServiceRetryRunnable(final TiantianCloudService serv) {
        parent = serv;
    }

    @Override
    public final void run() {
        // Delegates straight to startService on whichever thread runs it.
        parent.startService();
    }
}
