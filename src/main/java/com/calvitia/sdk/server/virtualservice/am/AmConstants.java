/*
 * Defines three shared integer constants: two type codes and a maximum count.
 */
package com.calvitia.sdk.server.virtualservice.am;

public class AmConstants {
    public static final int TYPE_REGISTER = 90000;
    public static final int TYPE_BROADCAST = 98999;
    public static final int MAX_COUNT = 100;
}
