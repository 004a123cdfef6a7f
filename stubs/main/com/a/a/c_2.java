/*
 * Stand-in for the Coocaa pay SDK's order (obfuscated name kept). Not part of the program: it
 * keeps the app code, trade id and amount that CoocaaPaymentActivity sets, for b_2 to answer with.
 */
package com.a.a;

public class c_2 {
    String appCode;
    String tradeId;
    double amount;

    public void aX(String appCode) {
        this.appCode = appCode;
    }

    public void setProductName(String productName) {
    }

    public void aY(String productType) {
    }

    public void ba(String extra) {
    }

    public void aZ(String tradeId) {
        this.tradeId = tradeId;
    }

    public void c(double amount) {
        this.amount = amount;
    }
}
