/*
 * Picks one random letter or digit and puts it in front of a text.
 */
package com.galmetra.utils;

import java.security.SecureRandom;

/**
 * A random check character mixed into a signature.
 */
public class RandomValidateCode {
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static char generateRandomChar() {
        // Each of the 62 characters is equally likely.
        return CHARS.charAt(RANDOM.nextInt(CHARS.length()));
    }

    /**
     * Puts the code in front of the text, so the receiver strips the first character.
     */
    public static String mixWithCode(String text, char code) {
        // For example, text "abc" with code 'Q' gives "Qabc".
        return code + text;
    }
}
