/*
 * Stand-in for the HMS agent's pay call (obfuscated names kept). Not part of the program: there
 * is no HMS pay service here, so every request is answered, on the main thread, with 30002, one
 * of the codes on which the caller closes as not paid: unpaid.
 */
package com.huawei.android.hms.agent.a_2;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.pay.a.d;
import com.huawei.hms.support.api.b.e.j;

public class c {
    public static void a(j request, final d handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.d(30002, null);
            }
        });
    }
}
