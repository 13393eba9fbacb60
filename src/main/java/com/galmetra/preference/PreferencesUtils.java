/*
 * Wraps one private SharedPreferences file with typed getters and setters whose int keys are
 * stored as decimal text. Every call looks the file up again through the App context, so that
 * context must be ready before first use. Writes use apply: they show in memory at once and reach
 * disk later.
 */
package com.galmetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmetra.App;

/**
 * Preferences stored under numeric keys (for example 48 and 71 for the server address, 102 for
 * the user JSON, 109 for the device id).
 */
public class PreferencesUtils {

    private static final String FILE_NAME = "app_preferences";

    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String key(int key) {
        // Example: key 102 is stored under "102". A key must be read back with the type it was
        // written with, or SharedPreferences throws ClassCastException.
        return String.valueOf(key);
    }

    public static String getString(int key) {
        return getString(key, null);
    }

    public static String getString(int key, String defValue) {
        return prefs().getString(key(key), defValue);
    }

    public static void saveString(int key, String value) {
        prefs().edit().putString(key(key), value).apply();
    }

    public static boolean getBoolean(int key, boolean defValue) {
        return prefs().getBoolean(key(key), defValue);
    }

    public static void putBoolean(int key, Boolean value) {
        // A null Boolean is saved as false.
        prefs().edit().putBoolean(key(key), value != null && value).apply();
    }

    public static int getInt(int key, int defValue) {
        return prefs().getInt(key(key), defValue);
    }

    public static void putInt(int key, int value) {
        prefs().edit().putInt(key(key), value).apply();
    }

    public static void putLong(int key, long value) {
        prefs().edit().putLong(key(key), value).apply();
    }

    public static void clearAll() {
        // Removes every stored key at once; like the other writes, it reaches disk asynchronously.
        prefs().edit().clear().apply();
    }
}
