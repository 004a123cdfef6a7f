package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class QrLoginResponse implements Serializable {

    private int retCode;
    private String retMsg;
    private QrCodeData payQrCode;

    public QrLoginResponse(int retCode, String retMsg, QrCodeData payQrCode) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.payQrCode = payQrCode;
    }

    public QrCodeData getPayQrCode() {
        return payQrCode;
    }

    @Override
    public String toString() {
        return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", payQrCode=" + payQrCode + "]";
    }

    public static class QrCodeData {
        public String qrUrl;
        public String qrCode;
        public String qrId;
    }
}
