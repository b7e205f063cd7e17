package com.calvitia.sdk.reflect.android.content;

import com.calvitia.sdk.reflect.RefClass;
import com.calvitia.sdk.reflect.RefHelper;

/**
 * Mirror of android.content.AttributionSource (Android 12 on).
 */
public class Ref_AttributionSource {
    public static Class<?> TYPE = RefClass.load(Ref_AttributionSource.class, "android.content.AttributionSource");

    /**
     * The AttributionSourceState that backs the source, or null.
     */
    public static Object mAttributionSourceState(Object source) {
        try {
            return source == null ? null : RefHelper.getObjectField(source, "mAttributionSourceState");
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getAttributionTag(Object source) {
        try {
            return source == null ? null : (String) RefHelper.callMethod(source, "getAttributionTag");
        } catch (Throwable e) {
            return null;
        }
    }
}
