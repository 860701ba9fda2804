/*
 * Static AES helper. The static initializer Base64-decodes a key, builds a key spec from its ASCII
 * bytes and initializes one encrypt Cipher and one decrypt Cipher, which Encrypt and Decrypt
 * share. Both methods return null on any failure without logging, including when initialization
 * failed.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PointAes {
    public static String ENCRYPT="";
    public static String DECRYPT="";

    private static String key = "";
    private static Cipher encrypt = null;
    private static Cipher decrypt = null;
    static{
        try {
            char[] cs = {};
            key = new String(Base64.decode(String.valueOf(cs),Base64.DEFAULT));

            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher en_cipher = Cipher.getInstance("AES");
            en_cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // The field is assigned only after init succeeds, so a failed setup leaves it null and
            // Encrypt then returns null through the swallowed exception.
            encrypt = en_cipher;

            Cipher de_cipher = Cipher.getInstance("AES");
            de_cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            decrypt = de_cipher;

        } catch (Exception e) {
            Log.e("", "e.printStackTrace ", e);
        }
    }

    public static byte[] Decrypt(byte sSrc[]) {
        byte[] decrypted = null;
        try {
            decrypted = decrypt.doFinal(sSrc);
        } catch (Exception e) {
        }
        return decrypted;
    }

    public static byte[] Encrypt(byte[] ssrc)  {
        byte[] encrypted = null;

        try {
            encrypted = encrypt.doFinal(ssrc);
        } catch (Exception e) {

        }
        return encrypted;
    }


}
