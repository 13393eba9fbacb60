/*
 * Bus event carrying the package name an install broadcast reported, as posted by
 * AppInstallReceiver.
 */
package com.galmetra.event;

/**
 * Posted when an app package has been installed.
 */
public class AppInstallEvent {

    public String packageName;

    public AppInstallEvent(String packageName) {
        this.packageName = packageName;
    }
}
