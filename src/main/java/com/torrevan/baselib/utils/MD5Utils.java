/*
 * Hashes text as UTF-8 with MD5 and renders the 16-byte digest as 32 lower-case hex digits.
 */
package com.torrevan.baselib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The lower-case hex MD5 of the certificate text.
     */
    public static String getOAIDCertMd5(String certText) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(certText.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff maps a negative byte to 0–255, so byte -1 prints as ff instead of ffffffff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
