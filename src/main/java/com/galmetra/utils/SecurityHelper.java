/*
 * Signs with HMAC-SHA256 and encrypts with AES, both over the UTF-8 bytes of the key and the data.
 * On any failure, each method returns an empty string instead of throwing.
 */
package com.galmetra.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed signing (HMAC-SHA256, hex) and encryption (AES, Base64) of request data.
 */
public class SecurityHelper {
    public static String signWithKey(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte of the 32-byte MAC, so a signature is always 64
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null key or null data also ends here, so an empty result means no signature could
            // be made.
            return "";
        }
    }

    /**
     * The key must be 16, 24 or 32 characters long.
     */
    public static String encryptWithKey(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the Base64 text on one line with no newline, so it can be used as a
            // header or parameter value.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // An invalid key length lands here too, so an empty result means nothing was
            // encrypted.
            return "";
        }
    }
}
