package com.obrilor.sdk.internal;

import com.obrilor.sdk.pay.PayOrder;
import com.obrilor.sdk.pay.callback.LoginResultCallback;
import com.obrilor.sdk.pay.callback.OrderCallback;
import com.obrilor.sdk.pay.callback.PayResultCallback;

public enum SessionHolder {

    INSTANCE;

    private LoginResultCallback loginCallback;
    private PayOrder payOrder;
    private OrderCallback orderCallback;
    private PayResultCallback payResultCallback;
    private int channel;
    private int source;
    private int status;
    private int resultCode;
    private int attempts;

    public void setLoginCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setSessionInfo(PayOrder payOrder, OrderCallback orderCallback, PayResultCallback payResultCallback) {
        this.payOrder = payOrder;
        this.orderCallback = orderCallback;
        this.payResultCallback = payResultCallback;
    }

    public LoginResultCallback getLoginCallback() {
        return loginCallback;
    }

    public PayOrder getPayOrder() {
        return payOrder;
    }

    public OrderCallback getOrderCallback() {
        return orderCallback;
    }

    public PayResultCallback getPayResultCallback() {
        return payResultCallback;
    }

    public int getChannel() {
        return channel;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getAttempts() {
        return attempts;
    }

    public void clear() {
        loginCallback = null;
        payOrder = null;
        orderCallback = null;
        payResultCallback = null;
    }
}
