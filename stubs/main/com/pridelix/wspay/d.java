/*
 * Stand-in for the WangSu pay SDK's pay info (obfuscated names kept). Not part of the program:
 * it keeps what WangSuPayActivity sets.
 */
package com.pridelix.wspay;

public class d {
    String note;
    float amount;
    String productName;
    int count;
    String orderCode;
    String notifyUrl;

    public void setNote(String note) {
        this.note = note;
    }

    public void n(float amount) {
        this.amount = amount;
    }

    public void bv(String productName) {
        this.productName = productName;
    }

    public void aA(int count) {
        this.count = count;
    }

    public void bu(String orderCode) {
        this.orderCode = orderCode;
    }

    public void bw(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
