/*
 * One static counter and a lock object; the class never synchronizes, so callers must hold the
 * lock.
 */
package com.calvitia.sdk.helper;

public class SharedCounter {
    public static final Object lock = new Object();
    public static int counter = 0;
}
