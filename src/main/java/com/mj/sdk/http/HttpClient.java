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

    /**
     * Paths that do not start with "http" are appended to this.
     */
    public static final String BASE_URL = "https://www.appstore.example/";

    /** The home's tabs: a JSON array of Config for the apk type and channel. */
    public static String getHomeConfig(String apkType, String channelType, String sessionId) {
        return post("ott/config/home", params("apkType", apkType, "channelType", channelType), sessionId);
    }

    /** The sections of one config entity: a JSON array of ConfigVO. */
    public static String getConfigData(String entityId, String apkType, Context context) {
        // The channel type comes from the settings rather than a parameter, and no session cookie
        // is sent.
        return post("ott/config/data", params("entityId", entityId, "apkType", apkType,
                "channelType", (String) SharedPrefs.get(context, "channel_type", "")), null);
    }

    /** The topics grouped with a topic: a JSON array of Ztgroup. */
    public static String getZtGroups(String ztId, String apkType, String sessionId) {
        return post("ott/topic/groups", params("ztId", ztId, "apkType", apkType), sessionId);
    }

    /** A topic's detail: a TopicsRes. */
    public static String getTopicDetail(String ztId, String apkType, String channelType, String sessionId) {
        return post("ott/topic/detail", params("ztId", ztId, "apkType", apkType,
                "channelType", channelType), sessionId);
    }

    /** One page of a topic's courses: a Course (hasNext, nextPage) with its "result" list. */
    public static String getCourseList(String ztId, String page, String kindId, String sessionId) {
        return post("ott/topic/courses", params("ztId", ztId, "page", page, "kindId", kindId), sessionId);
    }

    /** Whether the session's user may play: "result" "true"/"false", or "unlogined". */
    public static String checkAuthority(String materialId, String apkType, String sessionId) {
        return post("ott/play/authority", params("materialId", materialId, "apkType", apkType), sessionId);
    }

    /** A course video's addresses: a Video. */
    public static String getVideoInfo(String videoId, String sessionId) {
        return post("ott/play/video", params("videoId", videoId), sessionId);
    }

    /** A course's video parts: an AititiVideoPathVo. */
    public static String getVideoPath(String videoId, String sessionId) {
        return post("ott/play/path", params("videoId", videoId), sessionId);
    }

    public static String uploadPlayRecord(String terminalId, String apkType, String time,
            String accessFlag, String page, String videoId, String sessionId) {
        return post("ott/play/record", params("terminalId", terminalId, "apkType", apkType,
                "time", time, "accessFlag", accessFlag, "page", page, "videoId", videoId), sessionId);
    }

    /** Redeems a card: "errorCode" "0000" with the VIP "time", or another code with "errorMsg". */
    public static String exchangeCode(String code, String password, String userCode,
            String sessionId, String apkType) {
        return post("ott/exchange", params("code", code, "password", password, "userCode", userCode,
                "apkType", apkType), sessionId);
    }

    /** A dictionary entry: a DictionaryRes. */
    public static String getDictionary(String key) {
        // This is sent without a session, like the price list, pay info and sign calls.
        return post("ott/dictionary", params("key", key), null);
    }

    /** The products on sale for the apk type and channel: a SetPriceRes. */
    public static String getPriceList(String apkType, String channelType) {
        return post("ott/pay/prices", params("apkType", apkType, "channelType", channelType), null);
    }

    /**
     * This is the same call as getPriceList.
     */
    public static String getSetPrices(String apkType, String channelType) {
        return getPriceList(apkType, channelType);
    }

    /** Orders a product: "code" "0000" with orderId, orderCode, orderPrice, productName and the channel's pay fields. */
    public static String insertOrder(String productId, String apkType, String channelType,
            String orderFrom, String entityId, String privilege, String sessionId) {
        return post("ott/pay/order", params("productId", productId, "apkType", apkType,
                "channelType", channelType, "orderFrom", orderFrom, "entityId", entityId,
                "privilege", privilege), sessionId);
    }

    /** An order's wallet pay parameters ("toWxpay" or "aliPayInfo") for the pay type. */
    public static String getPayInfo(String orderId, String payType) {
        return post("ott/pay/info", params("orderId", orderId, "payType", payType), null);
    }

    /** An order's QR code to pay with a phone: "oneqr_code_url". */
    public static String getQrCode(String orderId, String apkType, String channelType, String sessionId) {
        return post("ott/pay/qrcode", params("orderId", orderId, "apkType", apkType,
                "channelType", channelType), sessionId);
    }

    /** Whether the orders (ids joined by commas) are paid: "result" 1 when paid. */
    public static String queryOrderStatus(String orderIds, String sessionId) {
        // The ids are sent as one comma-joined field.
        return post("ott/pay/status", params("orderIds", orderIds), sessionId);
    }

    public static String updatePaymentLog(String logsId, String channelType, String apkType,
            String status, String sessionId) {
        return post("ott/pay/log", params("logsId", logsId, "channelType", channelType,
                "apkType", apkType, "status", status), sessionId);
    }

    /** The session's user (a User: uCode, pName, pEndTime), or "unlogined". */
    public static String getUserInfo(String apkType, String channelType, String type, String sessionId) {
        return post("ott/user/info", params("apkType", apkType, "channelType", channelType,
                "type", type), sessionId);
    }

    /** The backend's signature of a vendor pay request's content: {"signed": ...}. */
    public static String signPayContent(String content) {
        return post("ott/payment/sign", params("content", content), null);
    }

    /** Name/value pairs in the order given. */
    public static Map<String, String> params(String... namesAndValues) {
        // A LinkedHashMap keeps the pairs in the order given, so the form fields go out in that
        // order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // With an odd count the last name has no value and is dropped.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // A null value is sent as an empty string, never as "null".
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
                // Names and values are form-encoded as UTF-8, so "a b" goes as "a+b".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // A full URL is used as it is, and the base URL is not added.
            connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : BASE_URL + path).openConnection();
            // Connect and read each get 10 seconds. A timeout throws and ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null or empty session sends no cookie at all.
            if (sessionId != null && !sessionId.isEmpty()) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // Closing the stream finishes the request body before the response is read.
            out.close();
            // Any code but 200, other 2xx codes included, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpClient", path + " answered " + connection.getResponseCode());
                return null;
            }
            // The body is decoded as UTF-8 whatever charset the reply names.
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            // Every failure, network or encoding, ends as null after the log line.
            Log.e("HttpClient", path + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on every path, failures included.
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end. With a non-empty buffer it never returns 0, so > 0 stops
        // only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
