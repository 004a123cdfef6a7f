package com.mj.sdk.http;

import android.content.Context;
import android.util.Log;

import com.mj.tv.appstore.manager.prefs.SharedPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The store backend's calls. Each returns the reply's body, or null when the call fails; the
 * session id goes as the JSESSIONID cookie.
 */
public class HttpClient {

    public static final String BASE_URL = "http://www.appstore.example/";

    /** The home's tabs: a JSON array of Config for the apk type and channel. */
    public static String getHomeConfig(String apkType, String channelType, String sessionId) {
        return post("ott/config/home", params("apkType", apkType, "channelType", channelType), sessionId);
    }

    /** The sections of one config entity: a JSON array of ConfigVO. */
    public static String getConfigData(String entityId, String apkType, Context context) {
        return post("ott/config/data", params("entityId", entityId, "apkType", apkType,
                "channelType", (String) SharedPrefs.get(context, "channel_type", "")), null);
    }

    // calls: more

    /** Name/value pairs in the order given. */
    public static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return params;
    }

    /** POSTs the form to the backend's path; null when the call fails. */
    public static String post(String path, Map<String, String> params, String sessionId) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : BASE_URL + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (sessionId != null && !sessionId.isEmpty()) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpClient", path + " answered " + connection.getResponseCode());
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            Log.e("HttpClient", path + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** GETs the whole body at the URL; null when the call fails. */
    public static byte[] getBytes(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? readAll(connection.getInputStream()) : null;
        } catch (Exception e) {
            Log.e("HttpClient", url + " failed", e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
