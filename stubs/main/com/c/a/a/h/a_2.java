/* Stand-in for the WeChat SDK's pay request (obfuscated name kept): the fields PaymentFlow sets. */
package com.c.a.a.h;

public class a_2 {
    public String auc;
    public String partnerId;
    public String awJ;
    public String awK;
    public String auK;
    public String auJ;
    public String sign;
}
