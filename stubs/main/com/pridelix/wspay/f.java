/*
 * Stand-in for the WangSu pay SDK's pay manager (obfuscated names kept). Not part of the program:
 * the WangSu pay service is not here, so every order is answered, on the main thread, as a
 * failure: unpaid.
 */
package com.pridelix.wspay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f {

    private static final f INSTANCE = new f();

    public static f jJ() {
        return INSTANCE;
    }

    public void a(Context context, final d order, final e callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.g(-1, "unpaid: order " + order.orderCode);
            }
        });
    }
}
