// Stand-in for uc crashsdk JNIBridge: instead of the native library, keeps the values and commands sent to it.
package com.uc.crashsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JNIBridge {
    private static final Map<Integer, Object> VALUES = new HashMap<>();
    private static final List<Integer> COMMANDS = new ArrayList<>();
    private static boolean foreground;

    private JNIBridge() {
    }

    public static synchronized void set(int key, String value) {
        VALUES.put(key, value);
    }

    public static synchronized void set(int key, boolean value) {
        VALUES.put(key, value);
    }

    public static synchronized void set(int key, int value) {
        VALUES.put(key, value);
    }

    public static synchronized void set(int key, long value) {
        VALUES.put(key, value);
    }

    /** Keeps the number value and the first string under the key. */
    public static synchronized void nativeSet(int key, long value, String text, String extra) {
        VALUES.put(key, text == null ? value : value + ":" + text);
    }

    public static synchronized void cmd(int command) {
        COMMANDS.add(command);
    }

    public static synchronized void nativeCmd(int command, long value, String text, String extra) {
        COMMANDS.add(command);
        VALUES.put(-command, value);
    }

    public static synchronized void nativeSetForeground(boolean isForeground) {
        foreground = isForeground;
    }

    /** The value last sent under the key, or null (what the native side would read). */
    public static synchronized Object get(int key) {
        return VALUES.get(key);
    }

    /** The commands sent so far, in order. */
    public static synchronized List<Integer> commands() {
        return new ArrayList<>(COMMANDS);
    }

    public static synchronized boolean isForeground() {
        return foreground;
    }
}
