/*
 * Writes one debug log line under the tag, with the where text and a colon before the message.
 */
package com.obrilor.sdk.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, String where, String msg) {
        Log.d(tag, where + ": " + msg);
    }
}
