package com.mj.payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.util.DeviceAuth;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the payment tests share: a store session from the app's own device auth, and waiting. */
public final class PaymentTesting {

    public static String session(Activity activity, String channelType) {
        SharedPrefs.put(activity, "channel_type", channelType);
        SharedPrefs.put(activity, "apk_type", "xx_tb_3in1");
        return new DeviceAuth(activity).requestAuth();
    }

    /** Lets the main looper and the background threads run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
