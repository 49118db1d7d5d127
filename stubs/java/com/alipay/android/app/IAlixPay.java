// Stand-in for the outside Alipay payment plugin's AIDL service interface (not served by any
// registry). No payment is ever made: every order is answered as unpaid (resultStatus 4000).
package com.alipay.android.app;

import android.os.IBinder;

public interface IAlixPay {
    /** Pays an order; the answer reads "resultStatus={code};memo={text};result={}". */
    String a(String orderInfo);

    /** Registers the callback. */
    void a(IRemoteServiceCallback callback);

    /** Unregisters the callback. */
    void b(IRemoteServiceCallback callback);

    abstract class Stub implements IAlixPay {
        /**
         * Ignores the binder; an AIDL-generated asInterface returns null for a null binder, this
         * never does.
         */
        public static IAlixPay asInterface(IBinder binder) {
            return new IAlixPay() {
                public String a(String orderInfo) {
                    return "resultStatus={4000};memo={not paid};result={}";
                }

                public void a(IRemoteServiceCallback callback) {
                }

                public void b(IRemoteServiceCallback callback) {
                }
            };
        }
    }
}
