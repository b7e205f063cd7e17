package com.calvitia.sdk.util;

/**
 * Shared position of PermissionHelper's string table reads, guarded by LOCK.
 */
public class DecoderState {
    public static final Object LOCK = new Object();
    public static int index;
    public static int length;
}
