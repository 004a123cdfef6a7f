/*
 * Process-wide holder for the login callback and for the current payment's order and its two
 * callbacks, so one step can store them and a later step can read them back. setSessionInfo
 * replaces the three payment fields together, and clear drops those and the login callback.
 */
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
    private int rightBottomIcon;
    private int background;
    private int leftTopIcon;
    private int leftBottomIcon;
    private int rightTopIcon;

    public void setLoginCallback(LoginResultCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * All three are replaced at once; a null argument clears its field.
     */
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

    public int getRightBottomIcon() {
        return rightBottomIcon;
    }

    public int getBackground() {
        return background;
    }

    public int getLeftTopIcon() {
        return leftTopIcon;
    }

    public int getLeftBottomIcon() {
        return leftBottomIcon;
    }

    public int getRightTopIcon() {
        return rightTopIcon;
    }

    /**
     * Resets only the reference fields; the five int values keep their contents.
     */
    public void clear() {
        loginCallback = null;
        payOrder = null;
        orderCallback = null;
        payResultCallback = null;
    }
}
