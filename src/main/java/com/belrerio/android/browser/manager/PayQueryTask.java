/*
 * Runs one payment request on a worker thread. It waits on the owner's pendingCode lock until
 * PayServiceConnection supplies alixPay, then makes the calls on it with the payment data. It
 * unbinds the service if still bound and posts the returned string to the handler.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.util.BrowserUtils;

final class PayQueryTask implements Runnable {
    private final String payData;

    final BrowserActionManager owner;
    private final Activity activity;
    private final int what;
    private final Handler handler;
    PayQueryTask(BrowserActionManager owner, String payData, Activity activity,
            Handler handler) {
        this.owner = owner;
        this.payData = payData;
        this.activity = activity;
        this.what = 1;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // Blocks until onServiceConnected assigns alixPay and calls notify on this same lock.
            // There is no wait if the service is already connected.
            synchronized (owner.pendingCode) {
                if (owner.alixPay == null)
                    owner.pendingCode.wait();
            }
            owner.alixPay.a(owner.remoteServiceCallback);
            String strRet = owner.alixPay.a(payData);
            // Cleared once the request call returns, before the callback is unregistered.
            owner.isPayServiceBusy = false;
            owner.alixPay.b(owner.remoteServiceCallback);
            if (owner.isPayServiceBound) {
                BrowserUtils.noOp();
                activity.unbindService(owner.serviceConnection);
                owner.isPayServiceBound = false;
            }
            Message message = new Message();
            message.what = what;
            message.obj = strRet;
            BrowserUtils.noOp();
            handler.sendMessage(message);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = what;
            // Errors use the same what code as success, so the receiver can tell them apart only
            // by the string, such as an exception's toString text.
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }
}
