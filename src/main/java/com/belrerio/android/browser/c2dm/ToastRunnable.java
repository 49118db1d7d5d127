/*
 * Shows the error text given by ConnectRetryRunnable as a long Toast, built from that runnable's
 * application context. showErrorAndStop posts it to the service handler.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

/**
 * @brief Runnable 提示信息
 * @details 主线程中跳出各种错误吐司消息
 * @class ToastRunnable
 */
final class ToastRunnable implements Runnable {

    final ConnectRetryRunnable    parent;

    private final String          errMsg;

    ToastRunnable(final ConnectRetryRunnable aparent, final String errString) {

        parent = aparent;

        errMsg = errString;
    }

    @Override
    public final void run() {
        final Toast aToast = Toast.makeText(parent.appContext, errMsg, Toast.LENGTH_LONG);
        aToast.show();
    }
}
