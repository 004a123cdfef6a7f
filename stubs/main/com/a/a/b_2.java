/*
 * Stand-in for the Coocaa pay SDK's client (obfuscated name kept). Not part of the program: the
 * TV's pay service is not here, so every order is answered, on the main thread, with result code 1
 * (failed): unpaid.
 */
package com.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class b_2 {

    public interface d {
        void a(int resultCode, String appID, String tradeID, String outTradeID, double amount, String signType, String rchCode);
    }

    public b_2(Context context) {
    }

    public void a(final c_2 order, final d listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(1, order.appCode, null, order.tradeId, order.amount, null, null);
            }
        });
    }
}
