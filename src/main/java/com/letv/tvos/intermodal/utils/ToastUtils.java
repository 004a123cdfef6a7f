/*
 * Keeps one process-wide instance, built on the first call from whatever context is passed in;
 * later contexts are ignored.
 */
package com.letv.tvos.intermodal.utils;

import android.content.Context;
import android.widget.Toast;

/** One toast for the SDK's messages: a new message replaces the one showing. */
public class ToastUtils {

    private static ToastUtils instance;
    private final Context context;
    private Toast toast;

    private ToastUtils(Context context) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        return instance;
    }

    public void show(String message) {
        if (toast != null) {
            // The previous toast is cancelled before a new one is made, so rapid messages replace
            // each other instead of queueing.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
