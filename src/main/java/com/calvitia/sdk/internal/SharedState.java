/*
 * Holds static fields and one lock object shared across the process.
 */
package com.calvitia.sdk.internal;

public class SharedState {

    public static char marker;
    public static int count;


    public static final Object lock = new Object();
}
