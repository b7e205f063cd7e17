package com.calvitia.sdk.reflect.libcore.io;

import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of libcore.io.Os.
 */
public class Ref_Os {
    public static Class<?> TYPE = RefClass.load(Ref_Os.class, "libcore.io.Os");
}
