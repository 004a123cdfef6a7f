/*
 * Stand-in for the Huan pay SDK's log helper (obfuscated name kept). Not part of the program.
 */
package tv.huan.huanpay4.b;

import android.util.Log;

public class c {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
