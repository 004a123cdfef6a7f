package com.d.a.b.a.d;

import com.d.a.b.a.c.OrderInfo;

/** Receives a PaymentClient pay call's outcome on the main thread. */
public interface PayCallback {
    void onSuccess(OrderInfo orderInfo);

    void onError(int errorCode, String errorMessage);
}
