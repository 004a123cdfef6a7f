/*
 * Stand-in for the channel reader library (not served): a real build reads the channel written
 * into the package's signing block. Here the setting "channel" (a system property) stands in for
 * that block; with no setting the package carries no channel.
 */
package com.apk.channel.reader;

import android.content.Context;

public class ChannelReader {

    public static String getChannel(Context context) {
        return System.getProperty("channel", "");
    }
}
