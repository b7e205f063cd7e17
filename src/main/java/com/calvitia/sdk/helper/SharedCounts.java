/*
 * Two static int values and a lock object for callers to synchronize on.
 */
package com.calvitia.sdk.helper;

public class SharedCounts {
    public static final Object lock = new Object();
    public static int firstValue = 0;
    public static int secondValue = 0;
}
