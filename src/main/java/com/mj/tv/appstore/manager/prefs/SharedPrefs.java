/*
 * Wraps one private SharedPreferences file behind untyped put and get, picking the typed call from
 * the runtime type of the value or of the default.
 */
package com.mj.tv.appstore.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store's settings file. get returns the stored value in the type of the default given, and
 * put stores a value in the type it has.
 */
public class SharedPrefs {

    private static final String FILE_NAME = "appstore_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text: a Double 1.5 goes in as "1.5" and
            // reads back only with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = prefs(context);
        // The stored value must have the default's type, or SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Any other default is cast to String, so it must be a String or null.
        return prefs.getString(key, (String) defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
