package com.lanvezo.ott.pay.apppay.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.stv.payment.util.QrCodeUtils;

/** The app-pay SDK's helpers: the app's label, and the pay URL drawn as a QR code. */
public class AppPayUtils {

    /**
     * Returns null when the text cannot be encoded, as QrCodeUtils does.
     */
    public static Bitmap createQrCode(String text, int size) {
        return QrCodeUtils.createBitmap(text, size);
    }

    /**
     * The label as the package manager resolves it, turned into a String.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
