package com.calvitia.sdk.event;

/**
 * Told once at start-up when the sdk version differs from the one of the last run.
 */
public interface OnSDKVersionChangedListener {
    void onUpgrade(int oldVersionCode, String oldVersionName, int newVersionCode, String newVersionName);

    void onDowngrade(int oldVersionCode, String oldVersionName, int newVersionCode, String newVersionName);
}
