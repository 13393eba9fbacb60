/*
 * Immutable result of one permission request: the name, whether it is granted, and whether the
 * system would show a rationale for it.
 */
package com.galmetra.control.rxpermissions2;

/**
 * The outcome of one runtime permission request.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /**
     * Set false for names found already granted; after a denial, false can mean the user chose not
     * to be asked again.
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
