/*
 * Stand-in for the WangSu pay SDK's pay info (obfuscated names kept). Not part of the program:
 * it keeps the order code that WangSuPayActivity sets, for f to answer with.
 */
package com.pridelix.wspay;

public class d {
    String orderCode;

    public void setNote(String note) {
    }

    public void n(float amount) {
    }

    public void bv(String productName) {
    }

    public void aA(int count) {
    }

    public void bu(String orderCode) {
        this.orderCode = orderCode;
    }

    public void bw(String notifyUrl) {
    }
}
