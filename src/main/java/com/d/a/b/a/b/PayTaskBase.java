/*
 * Turns service callbacks into the PayFuture's outcome: success stores a code-0 PayResult with the
 * Bundle, and errors either store a mapped code or cancel the future.
 */
package com.d.a.b.a.b;

import android.content.Context;
import android.os.Bundle;

import com.d.a.a.a.PaymentResponse;
import com.d.a.b.a.c.PayResult;

abstract class PayTaskBase extends PayServiceTask {
    public PayTaskBase(Context context) {
        super(context);
    }

    protected PaymentResponse createCallback() {
        return new PaymentResponseCallback(this);
    }

    protected void onSuccess(Bundle bundle) {
        // A Bundle holding an "intent" key does not complete the future, so the wait continues.
        if (!bundle.containsKey("intent")) {
            PayResult result = new PayResult(0, null, bundle);
            payFuture.setResult(result);
        }

    }

    protected void onError(int errorCode, String errorMessage, Bundle extras) {
        // Error code 4 cancels the pending result instead of reporting an error.
        if (errorCode == 4) {
            payFuture.cancel(true);
        } else {
            PayResult result = new PayResult(this.mapErrorCode(errorCode), errorMessage, null);
            payFuture.setResult(result);
        }

    }

    // Codes below 10000 are shifted into the 40000 range.
    protected int mapErrorCode(int errorCode) {
        // For example, 5 becomes 40005, while 10000 and above stay unchanged.
        return errorCode < 10000 ? 40000 + errorCode : errorCode;
    }
}
