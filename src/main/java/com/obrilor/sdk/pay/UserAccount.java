package com.obrilor.sdk.pay;

/**
 * This class holds information of a user who is logged in by various manners.
 * <p>
 * The user could be of 5 types: email, mobile phone, QQ, WeChat or guest.
 * 
 */
public class UserAccount {

    /**
     * The user is a guest.
     */
    public final static int TYPE_VISITOR = 0;

    /**
     * The user's id is a mobile phone number.
     */
    public final static int TYPE_PHONE = 1;

    /**
     * The user's id is an email address.
     */
    public final static int TYPE_EMAIL = 2;

    /**
     * The user's id is QQ id.
     */
    public final static int TYPE_QQ = 3;

    /**
     * The user's id is WeChat id.
     */
    public final static int TYPE_WECHAT = 4;

    /**
     * One of the TYPE_ constants; the login code turns unknown values into a manual login.
     */
    protected int type;

    /**
     * The id of the user.
     */
    protected String userId;

    /**
     * The type is not checked, so any int is accepted.
     */
    public UserAccount(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

}
