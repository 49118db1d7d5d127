/*
 * Timer task that starts a new thread for connectAndLogin each time it fires, but only while
 * TiantianCloudService.responded is false.
 */
package com.belrerio.android.browser.c2dm;

import java.util.TimerTask;

final class ServiceStartTask extends TimerTask {

    final TiantianKeyguardCheckTask    parent;

    ServiceStartTask(final TiantianKeyguardCheckTask acheck) {
        parent = acheck;
    }

    @Override
    public final void run() {
        if (!TiantianCloudService.responded)
            new Thread(new ServiceStartRunnable(this)).start();
    }
}
