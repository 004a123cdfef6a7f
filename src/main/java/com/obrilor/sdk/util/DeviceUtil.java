package com.obrilor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

public class DeviceUtil {

    private static Context appContext;
    private static String mac;

    public static void init(Context context) {
        // Kept in a static field. isSettingsAvailable stays false until this is called.
        appContext = context;
    }

    /** Reads the device's MAC once, before the stored accounts are looked at. */
    public static void prepare() {
        // Fills the cache, so later calls return without scanning the interfaces.
        getMac();
    }

    /** The MAC of the first network interface that has one, as 00:11:22:AA:BB:CC. */
    public static synchronized String getMac() {
        // Computed once per process; synchronized so two first calls do not both scan.
        if (mac == null) {
            // Set before the scan, so a failed or fruitless scan leaves this placeholder, and the
            // scan is never retried.
            mac = "02:00:00:00:00:00";
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] hw = nif.getHardwareAddress();
                    // Only 6-byte addresses of non-loopback interfaces count; the first in
                    // enumeration order wins.
                    if (hw != null && hw.length == 6 && !nif.isLoopback()) {
                        // %02X prints two upper-case digits even for a negative byte; -1 gives FF.
                        mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.log("DeviceUtil", "getMac", String.valueOf(e));
            }
        }
        return mac;
    }

    public static String getDeviceId() {
        // The same value as getMac, placeholder included.
        return getMac();
    }

    /** Whether the accounts can be kept in the system settings, shared by the apps of the device. */
    public static boolean isSettingsAvailable() {
        // Settings.System.canWrite exists only from API 23, which the version check guards.
        return appContext != null && Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(appContext);
    }

    public static boolean isValidPhone(String phone) {
        // A 1 followed by exactly ten more digits; spaces or a + prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isValidPassword(String password) {
        // 6 to 16 ASCII letters or digits; any other character fails.
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    /** A set of the SDK maker's own brand. */
    public static boolean isSpecialDevice(Context context) {
        // Lower-cased in Locale.US so the result does not depend on the device locale's case
        // rules.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("obrilor");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A text file of the app's assets, or null. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable asset gives null.
            return null;
        }
    }
}
