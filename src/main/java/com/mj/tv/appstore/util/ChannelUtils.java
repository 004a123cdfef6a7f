package com.mj.tv.appstore.util;

import android.content.Context;
import android.text.TextUtils;

import com.apk.channel.reader.ChannelReader;

import java.security.MessageDigest;

public class ChannelUtils {

    /** The fixed channel of ChannelConfig is used when the package carries no channel of its own. */
    public static boolean useConfigChannel(Context context) {
        // A null channel and an empty one both count as absent.
        return TextUtils.isEmpty(ChannelReader.getChannel(context));
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            // UTF-8 is named so the digest does not depend on the platform's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0..255, so each byte prints as exactly two digits: 16 bytes give
                // 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
