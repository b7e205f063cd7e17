package com.calvitia.sdk.reflect.com.android.internal.infra;

import com.calvitia.sdk.reflect.RefClass;

/**
 * Mirror of com.android.internal.infra.AndroidFuture.
 */
public class Ref_AndroidFuture {
    public static Class<?> TYPE = RefClass.load(Ref_AndroidFuture.class, "com.android.internal.infra.AndroidFuture");

    /**
     * A new, uncompleted AndroidFuture, or null where the system has none.
     */
    public static Object create() {
        try {
            return TYPE == null ? null : TYPE.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
