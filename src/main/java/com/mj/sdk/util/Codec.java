package com.mj.sdk.util;

import com.mj.sdk.http.HttpClient;

/**
 * Signing of vendor pay requests. The merchant key stays on the store's backend, so the content
 * is signed there; call it off the main thread.
 */
public class Codec {

    /** The backend's reply, {"signed": signature}, or null when the call fails. */
    public static String sign(String content) {
        // The reply comes back as the backend sent it; callers read the signature from its
        // "signed" field.
        return HttpClient.signPayContent(content);
    }
}
