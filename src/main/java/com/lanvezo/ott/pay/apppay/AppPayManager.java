package com.lanvezo.ott.pay.apppay;

import android.content.Context;

import com.lanvezo.ott.pay.apppay.core.PayResultCallback;

/**
 * The app-pay SDK's manager: keeps the result callback that the app sets and that the pay screen
 * (AppPayActivity) reports an order's outcome to.
 */
public class AppPayManager {

    private static AppPayManager instance;
    /**
     * Null until the app sets one, so readers check before calling.
     */
    private PayResultCallback payCallback;

    /**
     * Lazily creates the one shared instance. The context is neither used nor kept.
     */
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
