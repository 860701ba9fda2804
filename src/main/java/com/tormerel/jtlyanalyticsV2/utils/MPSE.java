/*
 * AES helper built around one lazily created singleton. Its constructor Base64-decodes a key and
 * prepares one encrypt Cipher and one decrypt Cipher. The static DO_ methods convert between UTF-8
 * strings, raw bytes and Base64, and route through the singleton's encrypt and decrypt. Errors are
 * printed and swallowed: methods returning strings give "" and methods returning bytes give null,
 * both for empty input and on failure.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MPSE {

    private static String key = "";
    private Cipher encrypt;
    private Cipher decrypt;
    private SecretKeySpec skeySpec;

    private static MPSE instance = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance; every caller
     * then shares its two Cipher objects.
     */
    public static synchronized MPSE getInstance() {
        if (instance == null) {
            instance = new MPSE();
        }
        return instance;
    }

    public static String DO_ENCRYPT_BASE64 (String content) {
        String result = "";
        byte[] plain_bytes = null;
        if (TextUtils.isEmpty(content)) {
        } else {
            try {
                plain_bytes = content.getBytes("utf-8");
                byte[] encrypted_bytes = MPSE.getInstance().encrypt(plain_bytes);
                // Base64.DEFAULT wraps lines and adds a trailing newline, and DO_DECRYPT_BASE64
                // decodes with the same flag. If encrypt returns null, the encoding step throws
                // and the catch leaves "".
                result = Base64.encodeToString(encrypted_bytes,Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * The raw-byte counterpart of DO_ENCRYPT_BASE64; returns null instead of "" for empty input or
     * failure.
     */
    public static byte[] DO_ENCRYPT (String content) {
        byte[] encrypted_bytes = null;
        byte[] plain_bytes = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                plain_bytes = content.getBytes("utf-8");
                encrypted_bytes = MPSE.getInstance().encrypt(plain_bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  encrypted_bytes;
    }
    public static String DO_DECRYPT_BASE64(String content) {
        byte[] encrypted_bytes = null;
        byte[] plain_bytes = null;
        String result = "";
        if (TextUtils.isEmpty(content)) {
        } else {
            try {
                encrypted_bytes = Base64.decode(content,Base64.DEFAULT);
                plain_bytes = MPSE.getInstance().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
                result = new String(plain_bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static String DO_DECRYPT(byte[] content) {
        byte[] encrypted_bytes = null;
        byte[] plain_bytes = null;
        String result = "";
        if (content==null||content.length<=0) {
        } else {
            try {
                encrypted_bytes = content;
                plain_bytes = MPSE.getInstance().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
                // An empty plaintext falls through to "", the same result as a failure.
                if(plain_bytes.length>0) {
                    return new String(plain_bytes, "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private MPSE() {
        init();
    }

    private void init() {
        try {
            char[] cs = {};
            // The ASCII bytes of the decoded text become the AES key directly, so their length
            // must be 16, 24 or 32 for init to succeed. Cipher.getInstance("AES") leaves mode and
            // padding to the provider default.
            key = new String(Base64.decode(String.valueOf(cs),Base64.DEFAULT));
            byte[] raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");

            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input, or when doFinal fails. doFinal resets the cipher, so
     * the shared instance can serve the next call.
     */
    public byte[] encrypt(byte[] plain_bytes) {
        byte[] encrypted = null;
        if(plain_bytes == null || plain_bytes.length <= 0){
            return encrypted;
        }
        try {
            encrypted = encrypt.doFinal(plain_bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    /**
     * offset and len select the slice to decrypt. Only a null array or a non-positive len
     * short-circuit to null; other bad ranges end up in the catch.
     */
    public byte[] decrypt(byte[] encrypted_bytes,int offset,int len) {
        byte[] decrypted = null;
        if(encrypted_bytes == null || len <= 0){
            return decrypted;
        }
        try {
            decrypted = decrypt.doFinal(encrypted_bytes, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }





}
