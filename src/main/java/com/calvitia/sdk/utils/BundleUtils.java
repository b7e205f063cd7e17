package com.calvitia.sdk.utils;

import android.os.Bundle;

import java.util.Map;

public final class BundleUtils {

    private BundleUtils() {
    }

    /** A bundle with one string per map entry; a null map gives an empty bundle. */
    public static Bundle stringMapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
