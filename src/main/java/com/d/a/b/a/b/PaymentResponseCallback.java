/*
 * Binder callback handed to the service; it forwards success and error reports to the PayTaskBase
 * that created it.
 */
package com.d.a.b.a.b;

import android.os.Bundle;

import com.d.a.a.a.PaymentResponseStub;

class PaymentResponseCallback extends PaymentResponseStub {
    final PayTaskBase task;

    PaymentResponseCallback(PayTaskBase task) {
        this.task = task;
    }

    public void onSuccess(Bundle extras) {
        this.task.onSuccess(extras);
    }

    public void onError(int errorCode, String errorMessage, Bundle extras) {
        this.task.onError(errorCode, errorMessage, extras);
    }
}
