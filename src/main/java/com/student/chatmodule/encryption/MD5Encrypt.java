/*
 * Computes MD5 digest-authentication responses for SIP requests from the password and the fields
 * of an Authorization header.
 */
package com.student.chatmodule.encryption;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.sip.header.AuthorizationHeader;
import javax.sip.message.Request;

/** Digest authentication (RFC 2617) for the SIP REGISTER. */
public class MD5Encrypt {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // A positive BigInteger formatted with %032x keeps leading zeros, so the hex is always
            // 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The response of the Authorization header for the request, from the header's fields. */
    public static String generateResponse(String password, AuthorizationHeader auth, Request request) {
        String ha1 = md5(auth.getUsername() + ":" + auth.getRealm() + ":" + password);
        String ha2 = md5(request.getMethod() + ":" + auth.getURI());
        // Without qop the response is MD5(HA1:nonce:HA2); with qop, the nonce count as 8 hex
        // digits (1 becomes 00000001), the cnonce and the qop go between nonce and HA2.
        if (auth.getQop() == null) {
            return md5(ha1 + ":" + auth.getNonce() + ":" + ha2);
        }
        String cnonce = auth.getCNonce() == null ? "" : auth.getCNonce();
        return md5(ha1 + ":" + auth.getNonce() + ":" + String.format("%08x", auth.getNonceCount()) + ":" + cnonce
                + ":" + auth.getQop() + ":" + ha2);
    }
}
