package com.calvitia.sdk.client;

public class PrefixUtils {
    public static final String PREFIX = "__lite__";

    public static String addPrefix(String str) {
        return PREFIX + str;
    }

    /**
     * True when str2 starts with PREFIX plus str, e.g. ("a", "__lite__ab"). Null arguments give
     * false.
     */
    public static boolean startsWithPrefix(String str, String str2) {
        if (str == null || str2 == null) {
            return false;
        }
        return str2.startsWith(addPrefix(str));
    }
}
