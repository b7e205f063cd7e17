package cn.brivovia.library.util;

import android.os.Bundle;

/**
 * Builds a Bundle with chained puts.
 */
public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }

    public Bundle create() {
        return bundle;
    }
}
