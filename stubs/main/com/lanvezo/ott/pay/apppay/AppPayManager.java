/*
 * Stand-in for the app-pay SDK's manager. Not part of the program: it only keeps the result
 * callback that the pay screen reports to. Nothing is paid here; a callback is set only by a
 * test's own call.
 */
package com.lanvezo.ott.pay.apppay;

import android.content.Context;

import com.lanvezo.ott.pay.apppay.core.PayResultCallback;

public class AppPayManager {

    private static AppPayManager instance;
    private PayResultCallback payCallback;

    public static synchronized AppPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppPayManager();
        }
        return instance;
    }

    public PayResultCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayResultCallback payCallback) {
        this.payCallback = payCallback;
    }
}
