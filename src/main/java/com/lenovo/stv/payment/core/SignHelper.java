/*
 * Builds a request signature from a parameter map. Entries with a null or empty value are dropped,
 * the "sign" key is always skipped, and the rest are joined in key order and hashed.
 */
package com.lenovo.stv.payment.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class SignHelper {

    private SignHelper() {
    }

    /** MD5 (hex) of the non-empty parameters other than sign, as key=value joined by '&' in key order. */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts by key, so the same parameters sign the same whatever the
        // caller's map order. For example, {b=2, a=1, sign=x, c=} yields the text "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty() && !"sign".equals(entry.getKey())) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Masking the byte to 0..255 and formatting with %02x gives two lowercase hex
                // digits per byte, which makes 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
