package com.lenovo.stv.payment.util;

import java.util.regex.Pattern;

/** Local checks of the account and real-name forms, and the login-only switch of the login screens. */
public final class AccountValidator {

    /** When set, the login screens close after a login instead of opening the pay screen. */
    public static boolean loginOnly = false;

    /**
     * 1 followed by ten digits. matches() requires the whole string to fit.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /**
     * CJK ideographs, Latin letters, middle dot, period and space.
     */
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z·. ]+");
    private static final int MAX_NAME_LENGTH = 30;

    private AccountValidator() {
    }

    /** An account is a mobile number or an e-mail address. */
    public static boolean isValidAccount(String account) {
        // A null account throws NullPointerException.
        return PHONE.matcher(account).matches() || EMAIL.matcher(account).matches();
    }

    /** -3 empty, -1 too long, -2 illegal characters, 0 valid. */
    public static int validateRealName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return -3;
        }
        // Length is taken before any trim, so surrounding spaces count toward the 30.
        if (name.length() > MAX_NAME_LENGTH) {
            return -1;
        }
        return NAME.matcher(name).matches() ? 0 : -2;
    }

    /** -6 empty, -5 not a number (an 18-digit number may end in X), -4 neither 15 nor 18 long, 0 valid. */
    public static int validateIdCard(String id) {
        if (id == null || id.isEmpty()) {
            return -6;
        }
        // X is allowed only as the last character. Length is checked after this, so "123X" gives
        // -4.
        if (!id.matches("\\d+[Xx]?")) {
            return -5;
        }
        return id.length() == 15 || id.length() == 18 ? 0 : -4;
    }
}
