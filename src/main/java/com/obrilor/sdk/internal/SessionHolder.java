package com.obrilor.sdk.internal;

import com.obrilor.sdk.pay.PayOrder;
import com.obrilor.sdk.pay.callback.LoginCallback;
import com.obrilor.sdk.pay.callback.OrderCallback;
import com.obrilor.sdk.pay.callback.PayCallback;

public enum SessionHolder {

    INSTANCE;

    private PayCallback account;
    private PayOrder userInfo;
    private OrderCallback authInfo;
    private LoginCallback tokenInfo;
    private int channel;
    private int source;
    private int status;
    private int resultCode;
    private int attempts;

    public void setAccount(PayCallback account) {
        this.account = account;
    }

    public void setSessionInfo(PayOrder userInfo, OrderCallback authInfo, LoginCallback tokenInfo) {
        this.userInfo = userInfo;
        this.authInfo = authInfo;
        this.tokenInfo = tokenInfo;
    }

    public PayCallback getAccount() {
        return account;
    }

    public PayOrder getPayOrder() {
        return userInfo;
    }

    public OrderCallback getOrderCallback() {
        return authInfo;
    }

    public LoginCallback getLoginCallback() {
        return tokenInfo;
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
        account = null;
        userInfo = null;
        authInfo = null;
        tokenInfo = null;
    }
}
