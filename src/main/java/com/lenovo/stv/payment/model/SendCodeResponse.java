/*
 * The parsed reply to a register-code request: a numeric code and a status text.
 */
package com.lenovo.stv.payment.model;

public class SendCodeResponse {
    public int code;
    public String status;
}
