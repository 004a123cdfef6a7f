/*
 * Sends debug messages to the Android log under the TVVideoView tag.
 */
package com.minetro.player;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("TVVideoView", message);
    }
}
