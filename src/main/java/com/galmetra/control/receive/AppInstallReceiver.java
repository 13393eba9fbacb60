/*
 * Turns each package-added broadcast into an AppInstallEvent on the bus, carrying the bare package
 * name.
 */
package com.galmetra.control.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmetra.control.BusProvider;
import com.galmetra.event.AppInstallEvent;

/**
 * Registered for added packages (MainActivity); tells the bus subscribers which package was
 * installed.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            // The data is a package: URI, so package:com.example.app yields com.example.app. An
            // app update also arrives as an added package and is posted the same way.
            BusProvider.post(new AppInstallEvent(intent.getData().getSchemeSpecificPart()));
        }
    }
}
