/*
 * Sends every call through one request method, which posts a UTF-8 JSON body when one is given and
 * otherwise sends a GET, then reads the whole body; the public methods only turn those bytes into
 * a string or a Bitmap. A non-200 status, a timeout or any other exception gives null, so callers
 * cannot tell these cases apart.
 */
package com.obrilor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The SDK's HTTP calls: the body of a 200 answer, else null. */
public class HttpClient {

    public static String get(String url) {
        byte[] body = request(url, null);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public static String post(String url, String json) {
        // A null body becomes an empty one, so post always sends a POST and never falls back to a
        // GET.
        byte[] body = request(url, json == null ? "" : json);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    public static Bitmap fetchBitmap(String url) {
        byte[] body = request(url, null);
        // decodeByteArray also returns null for bytes that are not an image.
        return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    private static byte[] request(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, so a stalled server fails within a
            // bounded time at each step.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (json != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.log("HttpClient", url, String.valueOf(e));
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, after the streams have been closed.
                conn.disconnect();
            }
        }
    }
}
