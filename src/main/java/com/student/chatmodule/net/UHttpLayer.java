/*
 * Issues plain HTTP GET calls and returns the response body as UTF-8 text. The URL always carries
 * a token parameter, empty when there is none, followed by every entry of the map, URL-encoded, in
 * the map's iteration order. Any status other than 200, or any exception, gives null.
 */
package com.student.chatmodule.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** HTTP calls to the module's servers: GET http://domain/cmd?token=..&params. */
public class UHttpLayer {

    /** The answer's text, or null when the call failed. */
    public String doGet(String domain, String cmd, String token, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder("http://").append(domain).append('/').append(cmd).append("?token=");
            // The token and the values are encoded, but cmd and the parameter names are appended
            // as given.
            url.append(token == null ? "" : URLEncoder.encode(token, "UTF-8"));
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    url.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // Connect and read each time out after 10 seconds; a timeout lands in the catch and
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("StudentMachine", cmd + " answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // The loop ends when read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnecting in finally frees the connection on every return path, including the
            // non-200 one.
            if (connection != null) connection.disconnect();
        }
    }
}
