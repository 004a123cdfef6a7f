package com.mj.payment.pojo;

/** The signed-in device's user: its code, and the product it bought with that product's end time. */
public class User {

    private String uCode;
    private String pName;
    private String pEndTime;

    /**
     * The accessor is getuCode, not getUCode, so the property keeps the name uCode that the JSON
     * uses. pName and pEndTime follow the same rule.
     */
    public String getuCode() {
        return uCode;
    }

    public void setuCode(String uCode) {
        this.uCode = uCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpEndTime() {
        return pEndTime;
    }

    public void setpEndTime(String pEndTime) {
        this.pEndTime = pEndTime;
    }
}
