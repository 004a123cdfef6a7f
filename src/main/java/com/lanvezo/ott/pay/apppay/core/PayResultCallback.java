package com.lanvezo.ott.pay.apppay.core;

/**
 * Receives an app-pay order's outcome: the result code ("SUCCESS" or "FAILED"), the order's trade
 * number and the reason.
 */
public interface PayResultCallback {
    /**
     * bizTradeNo identifies the order this outcome belongs to.
     */
    void onPayResult(String resultCode, String bizTradeNo, String reason);
}
