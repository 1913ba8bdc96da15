package com.CyteTra;

import android.Manifest;

/**
 * The Android permissions the app asks for, each carrying its manifest permission name; NULL
 * stands for no permission.
 */
public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    CALL_PHONE(Manifest.permission.CALL_PHONE),
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    NULL("");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * Callers get the manifest string from toString, so CAMERA gives "android.permission.CAMERA".
     * NULL gives an empty name, not a permission.
     */
    @Override
    public String toString() {
        return permission;
    }
}
