package com.calvitia.sdk.util;

/**
 * State of PermissionHelper's decode loop, held under its lock.
 */
public class DecoderState {
    public static final Object LOCK = new Object();
    public static int index;
    public static int length;
}
