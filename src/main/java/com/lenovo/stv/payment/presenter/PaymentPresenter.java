/*
 * Singleton that posts an order through HttpTask, parses the reply into QrPayData, and routes it
 * by order kind to the matching ready method of the registered callback. Each request's worker
 * thread is kept in pending so that cancelOrder can interrupt the outstanding ones and then report
 * onPayCancel.
 */
package com.lenovo.stv.payment.presenter;

import com.lenovo.stv.payment.util.HttpTask;
import com.lenovo.stv.payment.model.QrPayData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Makes the WeChat and Alipay orders at the billing service; each reply carries its QR pay page. */
public final class PaymentPresenter {

    public interface PaymentCallback {
        void onWeixinDataReady(Object data);

        void onPayError(String errorMsg, int code, String troubleShooting);

        void onAliDataReady(Object data);

        void onPayCancel();
    }

    private static final PaymentPresenter INSTANCE = new PaymentPresenter();
    /**
     * Holds the worker threads returned by HttpTask. One is added per order, and the list is
     * emptied only by cancelOrder.
     */
    private final List<Thread> pending = new ArrayList<>();
    private PaymentCallback callback;

    private PaymentPresenter() {
    }

    public static PaymentPresenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public void requestWeixinOrder(String url, Map<String, String> params) {
        order(url, params, false);
    }

    public void requestAliOrder(String url, Map<String, String> params) {
        order(url, params, true);
    }

    /** Drops the orders still waiting for a reply. */
    public void cancelOrder() {
        for (Thread thread : pending) {
            // Interrupting does not withdraw a reply the worker has already posted to the main
            // looper.
            thread.interrupt();
        }
        pending.clear();
        callback.onPayCancel();
    }

    /**
     * ali selects which ready method a successful reply reaches. Both kinds share the same request
     * and error handling.
     */
    private void order(String url, Map<String, String> params, final boolean ali) {
        pending.add(HttpTask.request(url, params, QrPayData.class, new HttpTask.Reply<QrPayData>() {
            @Override
            public void onData(QrPayData data) {
                if (callback == null) {
                    return;
                }
                // A reply without qrCodeUrl counts as an error. A parsed body passes on its own
                // message and code, while a null body gives "no data" and -1 with no URL.
                if (data == null || data.qrCodeUrl == null) {
                    callback.onPayError(data == null ? "no data" : data.message, data == null ? -1 : data.code, null);
                } else if (ali) {
                    callback.onAliDataReady(data);
                } else {
                    callback.onWeixinDataReady(data);
                }
            }

            @Override
            public void onError(String error, int code, String failedUrl) {
                if (callback != null) {
                    callback.onPayError(error, code, failedUrl);
                }
            }
        }));
    }
}
