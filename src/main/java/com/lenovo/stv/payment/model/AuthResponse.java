package com.lenovo.stv.payment.model;

/** The real-name service's reply: code 0 for a match, otherwise the reason in msg. */
public class AuthResponse {
    /**
     * Bound from JSON by field name; absent fields stay 0 or null.
     */
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
