package com.obrilor.sdk.util;

/** Reads android.os.SystemProperties, which apps reach only by reflection. */
public class SystemProperties {

    public static String get(String key) {
        try {
            // null here means only that the reflective call failed.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
