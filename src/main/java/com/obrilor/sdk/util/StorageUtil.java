package com.obrilor.sdk.util;

import android.content.Context;

/** The SDK's own store of accounts when the shared system settings cannot be used. */
public class StorageUtil {

    public static final String ACCOUNT_LIST_KEY = "obrilor_account_list";
    public static final String CURRENT_ACCOUNT_KEY = "obrilor_current_account";

    /**
     * All keys share the private "obrilor_accounts" file. A key that was never put gives defValue.
     */
    public static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences("obrilor_accounts", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, but a get in this process sees the value at
        // once.
        context.getSharedPreferences("obrilor_accounts", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
