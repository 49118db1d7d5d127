/*
 * Runnable that shows the fixed login-failure message as a long Toast, using the service's
 * application context on whichever thread runs it.
 */
package com.belrerio.android.browser.c2dm;

import android.widget.Toast;

/**
 * @brief Runnable 提示登录云服务器失败
 * @details 主线程中跳出吐司消息
 * @class LoginFailToast
 */
final class LoginFailToast implements Runnable {

    final TiantianCloudService    service;

    LoginFailToast(final TiantianCloudService serv) {
        service = serv;
    }

    @Override
    public final void run() {
        Toast.makeText(service.getApplicationContext(), "登录云服务器失败，云穿越服务即将关闭！", Toast.LENGTH_LONG).show();
    }
}
