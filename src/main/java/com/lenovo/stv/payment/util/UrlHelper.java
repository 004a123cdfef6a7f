package com.lenovo.stv.payment.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public final class UrlHelper {

    private UrlHelper() {
    }

    /** The url in plain ASCII: spaces and non-ASCII characters percent-encoded as UTF-8. */
    public static String resolveUrl(Context context, String url) {
        StringBuilder ascii = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Bytes above space and below DEL stay as they are; others become %XX. A space gives
            // %20, "é" gives %C3%A9, and an existing '%' is kept. context is unused.
            ascii.append(c > ' ' && c < 0x7f ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        return ascii.toString();
    }
}
