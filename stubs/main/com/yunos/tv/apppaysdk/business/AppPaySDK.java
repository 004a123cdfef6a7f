/*
 * Stand-in for the YunOS TV pay SDK's set-up call. Not part of the program: it sets up nothing;
 * the Ali channel's payment screen bills through stub.billing.ChannelBilling.
 */
package com.yunos.tv.apppaysdk.business;

import android.app.Application;

public class AppPaySDK {

    public static void init(Application application, String key, String secret) {
    }
}
