/*
 * Reconnects a cloud service and logs it back in. run() closes and reopens the connection, then
 * retries with growing pauses while TiantianCloudService.connDown is set. If the connection stays
 * down, it gives up through showErrorAndStop. Once connected, it starts the worker thread if
 * needed, resolves the user name, sends the login message and registers the screen and
 * connectivity receivers. Each failure posts a ToastRunnable to the service handler, sends a
 * logout, stops the service and clears AppState.isCloudServiceRunning.
 */
package com.belrerio.android.browser.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * @brief Runnable 用以重新连接并登录云服务器
 * @details 连接或登录失败时提示用户并停止服务
 * @class ConnectRetryRunnable
 */
final class ConnectRetryRunnable implements Runnable {

    final TiantianCloudService service;

    /** 重试计数 */
    private int                firstAttempts, secondAttempts;

    final Context              appContext;

    ConnectRetryRunnable(final TiantianCloudService serv) {
        // Both counters start at zero here, and run() counts up from them without resetting them.
        firstAttempts = 0;
        secondAttempts = 0;

        service = serv;
        appContext = serv.getApplicationContext();
    }

    private void pauseThenReload(final long delay) {

        // If the sleep is interrupted, the stack trace is printed and this attempt skips the
        // reconnect, but the caller's loop still counts it.
        try {
            Thread.sleep(delay);

            service.closeConnection();
            service.connectToServer();

        } catch (final InterruptedException e) {

            e.printStackTrace();
        }
    }

    private void showErrorAndStop(final String text) {

        // The toast is posted to the service's handler rather than shown from this thread, so it
        // appears on the handler's thread.
        final ToastRunnable toaster = new ToastRunnable(this, text);

        service.handler.post(toaster);

        // The logout goes out before stopSelf, and the running flag is cleared last, whichever
        // branch of run() failed.
        service.sendLogout();

        // 登录失败直接停止服务，不再重试
        service.stopSelf();

        AppState.isCloudServiceRunning = false;
    }

    @Override
    public final void run() {

        // 重新建立连接
        service.closeConnection();
        service.connectToServer();

        // With counters starting at zero, the worst case is one immediate connect, then two more
        // after 1 s each, then two more after 3 s each. That makes five connects and 8 s of sleep
        // before giving up.
        if (!service.isConnected()) {

            TiantianCloudService.connDown = true;

            //再一轮重试
            do {
                firstAttempts++;
                pauseThenReload(1000);
            } while (!service.isConnected() && 2 != firstAttempts);
        }

        //只进行两轮，仍然没有建立连接可放弃了
        if (2 == firstAttempts && !service.isConnected()) {
            // This slower round runs only when the first round used both of its attempts and the
            // service is still disconnected.
            do {
                secondAttempts++;
                pauseThenReload(3000);
            } while (!service.isConnected() && 2 != secondAttempts);
        }

        // connDown is cleared here whatever the outcome, so it stays set only while retries are in
        // progress.
        TiantianCloudService.connDown = false;

        // 仍有错误发生，错误提示并终止服务
        if (!service.isConnected()) {

            BrowserUtils.noOp();

            //提示用户手工检查连接并关闭服务
            showErrorAndStop("连接云服务器失败（建议切换至net网络类型），云穿越服务即将关闭！");

        } else { // reconnected to the server
            // A worker thread is started only when none exists, so a repeated reconnect reuses the
            // running one.
            if (service.worker == null) {
                service.startConnectionThread();
            }

            // With the proxy socket in use, every successful reconnect gets a fresh 2048-byte
            // receive buffer.
            if (TiantianCloudService.useProxySocket) {
                service.receiveBuffer = new byte[2048];
            }

            // 获取登录用户名
            final TiantianGetUserNameErrorCode loginType = service.setUserName(service.loginUserName);
            // Any result other than EN_ERR_CODE_GET_USERNAME_NONE ends the service before a login
            // message is built.
            if (TiantianGetUserNameErrorCode.EN_ERR_CODE_GET_USERNAME_NONE != loginType) {
                //提示用户手工检查连接并关闭服务
                showErrorAndStop("获取登录用户名失败，云穿越服务即将关闭！");
            } else {
                // makeLoginMsg fills service.loginMsg, which the next line sends.
                service.makeLoginMsg();

                // Login counts as done when networkAvailable is false or sendMsg returns 0; any
                // other return value stops the service.
                if (!TiantianCloudService.networkAvailable || 0 == service.sendMsg(service.loginMsg)) {

                    // 填充屏幕状态广播接收者
                    if (null == service.screenReceiver) {

                        // The null checks keep each receiver registered once, however often
                        // reconnects happen; this one listens for screen on and off.
                        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        service.screenReceiver = new TiantianScreenReceiver(service);
                        service.registerReceiver(service.screenReceiver, filter);
                    }

                    // 填充连接变化广播接收者以跟踪变化
                    if (service.connStateReceiver == null) {

                        // Connectivity broadcasts go to TiantianConnStateReceiver, built around
                        // the same service.
                        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

                        service.connStateReceiver = new TiantianConnStateReceiver(service);
                        service.registerReceiver(service.connStateReceiver, filter);
                    }

                } else {
                    //提示用户手工检查连接并关闭服务
                    showErrorAndStop("登录云服务器失败，云穿越服务即将关闭！");
                }
            }
        }
    }
}
