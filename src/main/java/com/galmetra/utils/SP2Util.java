/*
 * Reads and writes typed values in one private preferences file named by FILE_NAME, looking the
 * file up through the application context on each call. Writes use apply, so they show in memory
 * at once and reach disk in the background, and a get right after a save sees the new value.
 */
package com.galmetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmetra.App;

/**
 * Preferences stored under string keys (the names in SPK).
 */
public class SP2Util {

    private static final String FILE_NAME = "app_sp";

    /**
     * The platform caches each preferences file, so looking it up on every call returns the same
     * instance.
     */
    private static SharedPreferences prefs() {
        return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // Absent keys give an empty string, never null, so callers check with isEmpty and not
        // against null.
        return prefs().getString(key, "");
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void clear() {
        // Removes every key in this file only, and leaves other preferences files untouched.
        prefs().edit().clear().apply();
    }
}
