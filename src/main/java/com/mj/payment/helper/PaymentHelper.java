package com.mj.payment.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PaymentHelper {

    /**
     * The app's partner id at the TV's pay service, from the manifest's "pay_partner" meta-data;
     * empty when it is not set.
     */
    public static String getPayExtra(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data at all also gives an empty string.
            Object partner = info.metaData == null ? null : info.metaData.get("pay_partner");
            // String.valueOf returns a numeric meta-data value as its digits.
            return partner == null ? "" : String.valueOf(partner);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
