package com.calvitia.sdk.proxy;

public final class NumberUtils {

    private NumberUtils() {
    }

    /** The decimal number in the text; -1 when it is not one. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
