package com.lenovo.stv.payment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Test help: the body of an HTTP GET of the address, as the phone side would load it from the stand-in server. */
final class Http {

    private Http() {
    }

    static String get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read blocks until it has data or returns -1, so the loop
            // ends only at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The body is decoded as UTF-8 regardless of the charset the response declares.
        return out.toString("UTF-8");
    }
}
