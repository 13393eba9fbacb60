/*
 * Turns a string into the hex form of its MD5 digest. hashString makes the same call under a name
 * used for building keys.
 */
package com.galmetra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings, as 32 lower-case hex characters.
 */
public class EncryptUtils {
    /**
     * MD5 of the UTF-8 bytes, e.g. for request signatures and object names.
     */
    public static String encrypt(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Writing two digits per byte keeps leading zeros, so 16 bytes always give 32
                // characters. For example, byte 0x0a becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this branch is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A file-name-safe key for a string such as a URL.
     */
    public static String hashString(String data) {
        return encrypt(data);
    }
}
