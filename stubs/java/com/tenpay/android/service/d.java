// Stand-in for the payment service facade of the outside Tenpay SDK (not served by any registry).
// No payment is ever made: every order is answered as unpaid.
package com.tenpay.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public final class d {
    /** The last order handed to the stand-in (for tests). */
    public static HashMap lastOrder;

    public d(Context context) {
    }

    /** Is the payment service ready? */
    public boolean a() {
        return true;
    }

    /** Prepares the payment service. */
    public void b() {
    }

    /** Pays the order; the answer arrives as what 1000 with JSON {statusCode, info, callback_url}, "0" meaning paid. */
    public void a(HashMap params, Handler handler) {
        lastOrder = params;
        handler.obtainMessage(1000, "{\"statusCode\":\"-1\",\"info\":\"not paid\",\"callback_url\":\"http://pay.example/done?token_id="
                + params.get("token_id") + "\"}").sendToTarget();
    }
}
