package com.calvitia.sdk.client;

public class PrefixUtils {
    public static final String PREFIX = "__lite__";

    public static String addPrefix(String name) {
        return PREFIX + name;
    }

    /**
     * True when value starts with PREFIX plus name, e.g. ("a", "__lite__ab"). Null arguments give
     * false.
     */
    public static boolean startsWithPrefix(String name, String value) {
        if (name == null || value == null) {
            return false;
        }
        return value.startsWith(addPrefix(name));
    }
}
