package com.calvitia.sdk.reflect.android.app;

import android.content.Context;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.RefHelper;

/**
 * Mirror of android.app.ContextImpl.
 */
public class Ref_ContextImpl {
    public static Class<?> TYPE = RefClass.load(Ref_ContextImpl.class, "android.app.ContextImpl");

    /**
     * The AttributionSource of the context (unwrapped down to its ContextImpl), or null.
     */
    public static Object getAttributionSource(Context context) {
        try {
            Context base = context;
            while (base instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) base).getBaseContext() != null) {
                base = ((android.content.ContextWrapper) base).getBaseContext();
            }
            return RefHelper.callMethod(base, "getAttributionSource");
        } catch (Throwable e) {
            return null;
        }
    }
}
