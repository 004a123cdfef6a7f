package com.mj.sdk.config;

/** Request codes of the screens started for a result; the player also answers PLAYER_REQUEST when left. */
public class RequestCodes {

    /**
     * Neither code equals BaseActivity's LAUNCH_PAYMENT, which is 0x74A, or 1866.
     */
    public static final int PAYMENT_REQUEST = 1001;
    public static final int PLAYER_REQUEST = 1002;
}
