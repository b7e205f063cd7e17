package com.brivovia.library.permission;

import android.Manifest;

/**
 * The permissions the app asks for, each with the Android permissions it stands for.
 */
public enum PermType {
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    IMEI(Manifest.permission.READ_PHONE_STATE),
    CAMERA(Manifest.permission.CAMERA),
    CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO);

    private final String[] permissions;

    PermType(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }
}
