package com.lenovo.stv.payment.model;

/** The SDK's state for one purchase: the order handed in, the buyer and the login session. */
public final class AppSession {
    /**
     * Shared process-wide. PaymentSdk.pay replaces the order fields but leaves sign, buyerId and
     * sessionId as they were.
     */
    public static String partner;
    public static String sign;
    public static String outTradeNo;
    public static String subject;
    public static String totalFee;
    public static String body;
    public static String notifyUrl;
    public static String buyerId;
    public static String sessionId;

    private AppSession() {
    }
}
