/*
 * Serializable request value with ten fields set once in the constructor and read through getters.
 * Every field is a String except balance, a BigDecimal, and level, an int. With no setters, and
 * with String and BigDecimal both immutable, an instance cannot change after it is built.
 */
package com.obrilor.sdk.internal.result;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayOrderRequest implements Serializable {

    private String name;
    private String remark;
    private String nickname;
    private BigDecimal balance;
    private String avatar;
    private String phone;
    private String email;
    private String address;
    private int level;
    private String region;

    /**
     * Parameters follow the field order. Nothing is checked, so any reference may be null. Several
     * String parameters sit side by side, so swapping two still compiles, and call sites must keep
     * this order.
     */
    public PayOrderRequest(String name, String remark, String nickname, BigDecimal balance, String avatar, String phone,
                       String email, String address, int level, String region) {
        this.name = name;
        this.remark = remark;
        this.nickname = nickname;
        this.balance = balance;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.level = level;
        this.region = region;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public int getLevel() {
        return level;
    }

    public String getRegion() {
        return region;
    }
}
