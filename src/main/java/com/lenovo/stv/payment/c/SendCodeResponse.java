package com.lenovo.stv.payment.c;

public class SendCodeResponse {
    public int code;
    public String status;
}
