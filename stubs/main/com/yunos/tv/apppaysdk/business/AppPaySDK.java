/*
 * Stand-in for the YunOS TV pay SDK's set-up call. Not part of the program: it keeps the app key
 * it is given; the Ali channel's payment screen bills through stub.billing.ChannelBilling.
 */
package com.yunos.tv.apppaysdk.business;

import android.app.Application;

public class AppPaySDK {

    private static String appKey;

    public static void init(Application application, String key, String secret) {
        appKey = key;
    }
}
