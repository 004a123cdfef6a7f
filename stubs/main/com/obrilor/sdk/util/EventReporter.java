/*
 * Stand-in for the Fun SDK's analytics, which its login and pay screens report to. Not part
 * of the program: the events are only written to the log.
 */
package com.obrilor.sdk.util;

import android.content.Context;
import android.util.Log;

public class EventReporter {

    private static void report(String event, String user, int type, int code) {
        Log.i("EventReporter", event + " user=" + user + " type=" + type + " code=" + code);
    }

    public static void reportLoginStart(Context context, String user, int type) {
        report("login_start", user, type, 0);
    }

    public static void reportLoginSuccess(Context context, String user, int type) {
        report("login_success", user, type, 0);
    }

    public static void reportLoginFailure(Context context, String user, int type, int code) {
        report("login_failure", user, type, code);
    }

    public static void reportPageShow(Context context, String user) {
        report("pay_page_show", user, 0, 0);
    }

    public static void reportPaySuccess(Context context, String user, int type) {
        report("pay_success", user, type, 0);
    }

    public static void reportPayFailure(Context context, String user, int type) {
        report("pay_failure", user, type, 0);
    }

    public static void reportPayFailure(Context context, String user, int type, int code) {
        report("pay_failure", user, type, code);
    }
}
