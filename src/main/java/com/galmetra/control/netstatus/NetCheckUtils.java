/*
 * Answers whether the device has a connected network and of which type, asking the system each
 * time without caching.
 */
package com.galmetra.control.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmetra.network.NetUtils;

/**
 * Connectivity checks on a given context.
 */
public class NetCheckUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", or "NO" without a network.
     */
    public static String getNetworkType(Context context) {
        return NetUtils.getNetworkType(context);
    }
}
