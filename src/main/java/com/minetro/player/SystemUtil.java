/*
 * Sets or clears the window flag that keeps the screen on. Both methods do nothing unless the
 * context is an Activity, because only an activity's window can carry that flag.
 */
package com.minetro.player;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/** Holds the screen on while a video plays. */
public class SystemUtil {

    public static void keepScreenOn(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void allowScreenOff(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
