/*
 * Serializable result of an order request holding a code, a message and QR payment data; only the
 * QR data has a getter.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class PayOrderResponse implements Serializable {

    private int retCode;
    private String retMsg;
    private QrCodeData payQrCode;

    public PayOrderResponse(int retCode, String retMsg, QrCodeData payQrCode) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.payQrCode = payQrCode;
    }

    public QrCodeData getPayQrCode() {
        return payQrCode;
    }

    @Override
    public String toString() {
        // QrCodeData has no toString override, so it prints Java's default object text, or "null"
        // when absent.
        return "PayOrderResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", payQrCode=" + payQrCode + "]";
    }

    public static class QrCodeData {
        public String qrUrl;
        public String orderCode;
        public String gatewayId;
    }
}
