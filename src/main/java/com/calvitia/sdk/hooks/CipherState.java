/*
 * Holds a shared static index and a lock for callers to synchronize on.
 */
package com.calvitia.sdk.hooks;

public class CipherState {
    public static int index = 0;

    public static final Object lock = new Object();

}
