/*
 * Reads the stored id, or on the first call makes a random UUID and stores it. It then keeps the
 * id in the static field and hands it to the listener on the calling thread.
 */
package com.galmetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmetra.App;

import java.util.UUID;

/**
 * The anonymous advertising id (OAID) of this install: made once, then kept in private prefs.
 */
public class OAIDHelper {
    /**
     * Empty until getDeviceIds has run once in this process.
     */
    public static String oaid = "";

    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    public static void getDeviceIds(OnGetOaidListener listener) {
        SharedPreferences prefs = App.getAppContext().getSharedPreferences("oaid", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        oaid = id;
        if (listener != null) {
            listener.onGetOaid(id);
        }
    }
}
