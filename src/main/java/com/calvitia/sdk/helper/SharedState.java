/*
 * Five static counts and two char values that share one lock object; the class has no methods, so
 * any locking is left to callers.
 */
package com.calvitia.sdk.helper;

public class SharedState {
    public static final Object lock = new Object();
    public static int firstCount = 0;
    public static int secondCount = 0;
    public static int thirdCount = 0;
    public static int fourthCount = 0;
    public static int fifthCount = 0;
    public static char firstChar = 0;
    public static char secondChar = 0;
}
