/*
 * Background task that waits for a payment operation off the main thread and reports the outcome
 * to a PayCallback on the main thread. runPayment turns the operation's PayResult, or its
 * PayException, into a new PayResult. notifyResult then calls onSuccess or onError depending on
 * that result's code.
 */
package com.d.a.b.a.b;

import android.os.AsyncTask;
import android.os.Bundle;

import com.d.a.b.a.a.PayException;
import com.d.a.b.a.c.OrderInfo;
import com.d.a.b.a.c.PayResult;
import com.d.a.b.a.d.PayCallback;

class PayAsyncTask extends AsyncTask {
    final PaymentClient client;
    private final PayOperation operation;
    private final PayCallback callback;

    PayAsyncTask(PaymentClient client, PayOperation operation, PayCallback callback) {
        this.client = client;
        this.operation = operation;
        this.callback = callback;
    }

    protected Object doInBackground(Object... params) {
        return this.runPayment((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        notifyResult((PayResult) result);
    }

    protected PayResult runPayment(Void... args) {
        try {
            // execute blocks until the service reports or the wait fails; code 0 means success,
            // and the data is the service's Bundle, parsed into an OrderInfo.
            PayResult result = (PayResult) operation.execute();
            if (result.getCode() == 0) {
                return new PayResult(0, null, client.parseOrderInfo((Bundle) result.getData()));
            }

            return new PayResult(result.getCode(), result.getMessage());
        } catch (PayException exception) {
            return new PayResult(exception.getErrorCode(), exception.getMessage());
        }
    }

    protected void notifyResult(PayResult result) {
        if (callback == null) {
            return;
        }

        if (result.getCode() == 0) {
            callback.onSuccess((OrderInfo) result.getData());
        } else {
            callback.onError(result.getCode(), result.getMessage());
        }

    }
}
