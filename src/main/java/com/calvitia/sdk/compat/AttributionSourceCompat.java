/*
 * Builds a new AttributionSource from an existing one and its next link through reflection, then
 * writes the given uid and package name into the new object's inner state. A null source gives
 * null.
 */
package com.calvitia.sdk.compat;

import android.content.AttributionSource;

import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSource;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSourceState;

public class AttributionSourceCompat {
    public static AttributionSource withUidAndPackage(AttributionSource source, int uid, String packageName) {
        if (source == null) {
            return null;
        }
        AttributionSource attributionSource = (AttributionSource) RefHelper.newInstance((Class<?>) AttributionSource.class, source, source.getNext());
        // If reflective construction yields null, the uid and package edits are skipped and null
        // is returned.
        if (attributionSource != null) {
            Object mAttributionSourceState = Ref_AttributionSource.mAttributionSourceState(attributionSource);
            Ref_AttributionSourceState.setUid(mAttributionSourceState, uid);
            Ref_AttributionSourceState.setPackageName(mAttributionSourceState, packageName);
        }
        return attributionSource;
    }
}
