/*
 * Runs one HTTP exchange per call on a new thread and returns that thread. With params it posts
 * them as a URL-encoded form; without params it sends a GET. It then reads the whole body as UTF-8
 * and has fastjson parse it into the requested type. Success, a non-200 status and an exception
 * all go through post onto the main looper, so Reply methods run on the UI thread, once per
 * request.
 */
package com.lenovo.stv.payment.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's server calls: a GET (no params) or a form POST on a worker thread, the JSON reply parsed
 * into the given type and handed to the main thread.
 */
public final class HttpTask {

    public interface Reply<T> {
        void onData(T data);

        void onError(String error, int code, String failedUrl);
    }

    private HttpTask() {
    }

    public static <T> Thread request(final String url, final Map<String, String> params, final Class<T> type, final Reply<T> reply) {
        // The Handler is bound to the main looper, so a caller on any thread gets its replies on
        // the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (params != null) {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Null values are left out of the form. Keys and values are
                            // URL-encoded as UTF-8, so {q=a b} becomes "q=a+b".
                            if (entry.getValue() != null) {
                                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                            }
                        }
                        // Enabling output makes HttpURLConnection send a POST; without params the
                        // request stays a GET.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.toString().getBytes("UTF-8"));
                        }
                    }
                    final int code = connection.getResponseCode();
                    // Any status other than 200 goes to onError without reading the body; for
                    // example, a 404 gives the message "HTTP 404" and code 404.
                    if (code != HttpURLConnection.HTTP_OK) {
                        post(main, reply, null, "HTTP " + code, code, url);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Reads in 4 KB chunks until the end of the stream, so the whole body is
                        // collected before parsing.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    post(main, reply, JSON.parseObject(body.toString("UTF-8"), type), null, code, url);
                } catch (Exception e) {
                    // A bad URL, a 10-second timeout, an I/O error or a parse failure all end here
                    // with code -1. A null message becomes the text "null".
                    post(main, reply, null, String.valueOf(e.getMessage()), -1, url);
                }
            }
        });
        thread.start();
        return thread;
    }

    private static <T> void post(Handler main, final Reply<T> reply, final T data, final String error, final int code, final String url) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A null error marks success, which is why the success path passes null and every
                // failure path passes a message. onData can still receive null if parsing yields
                // no object.
                if (error == null) {
                    reply.onData(data);
                } else {
                    reply.onError(error, code, url);
                }
            }
        });
    }
}
