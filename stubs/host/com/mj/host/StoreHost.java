/*
 * Host runner: stands in for Android and the TV's remote control, not part of the program.
 * Starts the stand-in servers, starts the launcher (or any activity of the manifest with extras)
 * in Robolectric as Android would, follows each activity the app starts, presses the given keys
 * and after each step prints the foreground activity, the text of its visible views, open
 * dialogs, toasts and the backend calls made.
 *
 * Arguments: [--channel=NAME] [--deny] [--large] [--start=ACTIVITY] [--extra=KEY=VALUE ...] [KEY ...]
 * KEY: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, ENTER, BACK, 0-9, WAIT (5 seconds pass), or
 * LAUNCH (the user starts the app again from the TV's launcher).
 * An extra VALUE of true/false is a boolean, a number with a trailing "i" an int, and
 * "@CLASS:JSON" a Serializable object of that class made from the JSON (an enum: its name).
 */
package com.mj.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class StoreHost {

    public static void main(String[] args) {
        System.setProperty("host.args", String.join("\n", args));
        for (String arg : args) {
            if (arg.startsWith("--channel=")) {
                System.setProperty("channel", arg.substring("--channel=".length()));
            }
        }
        Result result = new JUnitCore().run(Request.method(HostRun.class, "run"));
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
