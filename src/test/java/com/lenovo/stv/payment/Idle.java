package com.lenovo.stv.payment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Test help: reads a page of the stand-in server as the phone side would. */
final class Idle {

    private Idle() {
    }

    static String get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
