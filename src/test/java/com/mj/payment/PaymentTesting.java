package com.mj.payment;

import android.app.Activity;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.util.DeviceAuth;

/** What the payment tests share: a store session from the app's own device auth. */
public final class PaymentTesting {

    /**
     * Puts the channel and apk type into prefs before requestAuth runs, and returns the session id
     * it gives back.
     */
    public static String session(Activity activity, String channelType) {
        SharedPrefs.put(activity, "channel_type", channelType);
        SharedPrefs.put(activity, "apk_type", "xx_tb_3in1");
        return new DeviceAuth(activity).requestAuth();
    }
}
