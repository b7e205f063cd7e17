// Stand-in for the PHA (progressive hybrid app) container SDK: short names of Logger, as the callers call them.
package com.taobao.pha.core.utils;

public class d_2 {
    public static void c(String tag, String message) {
        Logger.debugWithTag(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.errorWithTag(tag, message);
    }

    public static void g(String tag, String message) {
        Logger.infoWithTag(tag, message);
    }
}
