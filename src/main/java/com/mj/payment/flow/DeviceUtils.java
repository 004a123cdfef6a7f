package com.mj.payment.flow;

import android.content.Context;

import com.mj.tv.appstore.util.DeviceInfo;

/** The payment pages' name for the store's device facts (DeviceInfo). */
public class DeviceUtils extends DeviceInfo {

    /** TV, PAD or PHONE. */
    public static String getDeviceType(Context context) {
        return getTerminalType(context);
    }

    public static String getOsVersion() {
        return getOsRelease();
    }

    /** A phone pays in its own wallet app; every other device shows a QR code to scan. */
    public static boolean shouldShowQrCode(Context context) {
        // Any type other than exactly "PHONE", null included, shows the QR code.
        return !"PHONE".equals(getTerminalType(context));
    }
}
