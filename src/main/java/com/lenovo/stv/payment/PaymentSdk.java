package com.lenovo.stv.payment;

import android.content.Context;
import android.content.Intent;

import com.lenovo.stv.payment.activity.QrcodeLoginActivity;
import com.lenovo.stv.payment.model.AppSession;

/** The SDK's entry: takes an order, runs the login and pay screens, and reports the outcome. */
public final class PaymentSdk {

    public interface PayListener {
        void onSuccess(String pCallbackInfo);

        void onError(int errorCode, String errorInfo);
    }

    private static PaymentSdk instance;
    /**
     * Null before init and after release. pay then throws NullPointerException.
     */
    private Context context;

    private PaymentSdk() {
    }

    public static synchronized PaymentSdk getInstance() {
        if (instance == null) {
            instance = new PaymentSdk();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Keeps the order for the pay screen and opens the QR login screen. */
    public void pay(String outTradeNo, String subject, String totalFee, String body, String notifyUrl, String partner) {
        // The order goes into static AppSession, so a second pay before the first ends overwrites
        // it.
        AppSession.outTradeNo = outTradeNo;
        AppSession.subject = subject;
        AppSession.totalFee = totalFee;
        AppSession.body = body;
        AppSession.notifyUrl = notifyUrl;
        AppSession.partner = partner;
        context.startActivity(new Intent(context, QrcodeLoginActivity.class));
    }

    /** The listener gets the pay channel on success, or the code and message of any other outcome. */
    public void setPayListener(final PayListener listener) {
        // Replaces any earlier listener. listener must be non-null, since both methods call it
        // unchecked. A failure's code reaches onError unchanged.
        PaymentManager.getInstance().setCallback(new PaymentManager.PaymentCallback() {
            @Override
            public void notifySuccess(String payChannel) {
                listener.onSuccess(payChannel);
            }

            @Override
            public void notifyResult(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** Drops the listener and the context. */
    public void release() {
        // After this, pay throws until init is called again.
        PaymentManager.getInstance().setCallback(null);
        context = null;
    }
}
