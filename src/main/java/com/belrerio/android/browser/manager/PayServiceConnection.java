/*
 * Links the payment service to PayQueryTask. On connect it stores the interface in owner.alixPay
 * under the pendingCode lock and wakes the waiting task; on disconnect it clears the field.
 */
package com.belrerio.android.browser.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;
import com.belrerio.android.browser.util.BrowserUtils;

final class PayServiceConnection implements ServiceConnection {
    final BrowserActionManager owner;
    PayServiceConnection(BrowserActionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        synchronized (owner.pendingCode) {
            owner.alixPay = IAlixPay.Stub.asInterface(service);
            // notify wakes one thread waiting on this lock in PayQueryTask.run.
            owner.pendingCode.notify();
        }
    }

    @Override
    public final void onServiceDisconnected(
            ComponentName name) {
        BrowserUtils.noOp();
        owner.alixPay = null;
    }
}
