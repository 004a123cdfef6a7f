package com.lanvezo.ott.pay.apppay.core;

/**
 * The app-pay screen's settings: the package whose R holds its resources, none (the app's own)
 * unless one is set.
 */
public class AppPayConfig {

    /**
     * Private and never assigned here, so getResPackageName always returns null.
     */
    private static String resPackageName;

    public static String getResPackageName() {
        return resPackageName;
    }
}
