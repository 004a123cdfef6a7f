package com.mj.payment.manager.prefs;

import android.content.Context;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;

/** Settings kept in the store's settings file, where the screens read them. */
public class SettingsStore {

    public static void putInt(Context context, String key, int value) {
        // The key lands in the same file the store's screens read, so key names must match theirs.
        SharedPrefs.put(context, key, value);
    }
}
