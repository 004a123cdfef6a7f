/*
 * Public entry point for payments. pay packs the order into a Bundle, starts a service task and
 * waits for it through PayAsyncTask, whose callback receives an OrderInfo or an error code.
 * isAvailable probes whether the service can be bound.
 */
package com.d.a.b.a.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.d.a.b.a.c.OrderInfo;
import com.d.a.b.a.d.PayCallback;

public class PaymentClient {
    private boolean preview = false;

    private PayServiceLauncher manager;

    public PaymentClient(Context context) {
        manager = new PayServiceLauncher(context);
    }

    public void pay(long appId, String orderId, String productName, long price, String orderDesc, String data,
            PayCallback callback) {
        Bundle extras = new Bundle();
        // The preview flag is read here, so setPreview affects only later calls.
        extras.putBoolean("extra_preview", this.preview);
        extras.putLong("extra_appid", appId);
        extras.putLong("extra_price", price);
        extras.putString("extra_data", data);
        extras.putString("extra_corderId", orderId);
        extras.putString("extra_orderDesc", orderDesc);
        extras.putString("extra_productName", productName);

        PayOperation operation = manager.createTask(extras);
        // The thread pool executor keeps the blocking wait off the main thread, which PayFuture
        // requires.
        new PayAsyncTask(this, operation, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setPreview(boolean b) {
        preview = b;
    }

    public boolean isAvailable() {
        return manager.isServiceAvailable();
    }

    final OrderInfo parseOrderInfo(Bundle extras) {
        // Null extras give null ids and zero amounts; a missing key also reads as null or 0.
        String miId = extras != null ? extras.getString("mi_orderId") : null;
        String coId = extras != null ? extras.getString("customer_orderId") : null;
        long payTime = extras != null ? extras.getLong("paytime") : 0L;
        long payFee = extras != null ? extras.getLong("payfee") : 0L;
        long createTime = extras != null ? extras.getLong("createtime") : 0L;
        return new OrderInfo(miId, coId, payTime, createTime, payFee);
    }
}
