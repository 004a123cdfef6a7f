/*
 * Stand-in for the HMS pay SDK's pay request (obfuscated names kept). Not part of the program:
 * only the fields HuaweiPaymentActivity sets.
 */
package com.huawei.hms.support.api.b.e;

public class j {
    public String productName;
    public String ajT;
    public String akK;
    public String akO;
    public String aje;
    public String akP;
    public String ajf;
    public String ajg;
    public int akR;
    public String url;
    public String alO;
    public String alN;
    public String aji;
    public String akQ;
    public String sign;
}
