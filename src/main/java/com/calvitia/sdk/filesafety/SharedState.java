/*
 * Holds a public static lock object and two mutable static int counters.
 */
package com.calvitia.sdk.filesafety;

public class SharedState {
    public static final Object LOCK = new Object();

    public static int counter = 0;
    public static int index = 0;
}
