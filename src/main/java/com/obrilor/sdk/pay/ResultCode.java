package com.obrilor.sdk.pay;

/**
 * Result codes for the account manager.<br>
 */
public class ResultCode {
    /**
     * Pass in parameters are invalid.
     */
    public static final int ERROR_INVALID_PARAM = -1001;

    /**
     * The network does not work.
     */
    public static final int ERROR_NETWORK = -1002;

    /**
     * The pay order is missing or its user is not the logged-in user.
     */
    public static final int ERROR_ACCOUNT_MISMATCH = -1005;

    /**
     * There is no logged-in account.
     */
    public static final int ERROR_NO_ACCOUNT = -1008;

    /**
     * User does not login.
     */
    public static final int ERROR_NOT_LOGGED_IN = -1007;

    /**
     * The operation is canceled by user.
     */
    public static final int ERROR_USER_CANCELED = -1006;

    /*
     * Normal server response codes.
     */
    /**
     * Operation is done successfully.
     */
    public static final int CODE_SUCCESS = 200;

    /**
     * Access is denied.
     */
    public static final int CODE_FORBIDDEN = 1403;

    /**
     * The given user is not logged-in.
     */
    public static final int CODE_LOGIN_REQUIRED = 439;

    /**
     * The session has been expired.
     */
    public static final int CODE_SESSION_EXPIRED = 438;

    /**
     * The token is invalid or has been expired.
     */
    public static final int CODE_TOKEN_INVALID = 428;

    /**
     * The order is not available.
     */
    public static final int CODE_ORDER_INVALID = 603;

    /**
     * The order is a duplicate.
     */
    public static final int CODE_ORDER_DUPLICATE = 605;

    /**
     * The order has been expired.
     */
    public static final int CODE_ORDER_EXPIRED = 606;

    /**
     * The order limit has been reached.
     */
    public static final int CODE_ORDER_LIMIT = 608;

    /**
     * Errors which are not in a specific category.
     */
    public static final int ERROR_UNKNOWN = -1000;
}
