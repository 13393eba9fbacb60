/*
 * Tells whether both the read and the write external storage permissions are granted; if either
 * one is missing, the result is false.
 */
package com.galmetra.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionTools {

    public static boolean hasStoragePermission(Context context) {
        // Checks only the current state and makes no request.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
