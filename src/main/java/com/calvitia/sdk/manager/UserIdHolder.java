/*
 * Static holder for a mutable user id, starting at 0, plus a shared lock object.
 */
package com.calvitia.sdk.manager;

public class UserIdHolder {
    public static int sUserId = 0;
    public static final Object sLock = new Object();
}
