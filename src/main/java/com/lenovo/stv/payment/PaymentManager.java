package com.lenovo.stv.payment;

/** Holds the listeners that the SDK's screens report to: the purchase result and the real-name result. */
public final class PaymentManager {

    public interface PaymentCallback {
        /**
         * payChannel names the channel the purchase was paid through.
         */
        void notifySuccess(String payChannel);

        /** 1: left before paying, 2: payment failed. */
        void notifyResult(int code, String message);
    }

    public interface ResultCallback {
        void onSuccess();

        void onFail(String message);
    }

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final PaymentManager INSTANCE = new PaymentManager();
    /**
     * Both listeners are null until set, and PaymentSdk.release resets callback to null, so
     * readers must allow for null.
     */
    private PaymentCallback callback;
    private ResultCallback resultCallback;

    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public PaymentCallback getCallback() {
        return callback;
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
