package com.calvitia.sdk.u406u4c0u4cf;

/**
 * Shared position of the string table reads of this package; readers hold lock.
 */
public class CharCipher {
    public static final Object lock = new Object();
    public static int index;
}
