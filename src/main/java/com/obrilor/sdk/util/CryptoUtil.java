/*
 * Encrypts and decrypts text with AES, using the MD5 digest of the key string as the key, and
 * carries the ciphertext as unwrapped Base64; any failure returns null rather than throwing.
 */
package com.obrilor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES of the SDK's messages and stored accounts; a null key means the SDK's built-in key. */
public class CryptoUtil {

    private static final String DEFAULT_KEY = "obrilor-sdk-transport";

    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            // trim drops surrounding whitespace, such as a trailing newline, before the Base64 is
            // decoded.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 yields 16 bytes, so the cipher always runs as AES-128, whatever the length of the
        // key string.
        byte[] raw = MessageDigest.getInstance("MD5").digest(
                (key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
