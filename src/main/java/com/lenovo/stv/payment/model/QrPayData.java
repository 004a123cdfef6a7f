package com.lenovo.stv.payment.model;

/** The billing service's reply to an order: the page that shows the order's pay QR code. */
public class QrPayData {
    public int code;
    public String message;
    /**
     * Null in an error reply; PaymentPresenter then reports message and code instead.
     */
    public String qrCodeUrl;
}
