package bundle;

import android.os.Bundle;

import app.util.BundleBuilder2;

/**
 * The app's fluent Bundle builder (app.util.BundleBuilder2) under its short name, with the one-letter
 * forms some callers chain: t putInt, H putString, f putBoolean, a create.
 */
public class BundleBuilder extends BundleBuilder2 {

    public BundleBuilder t(String key, int value) {
        putInt(key, value);
        return this;
    }

    @Override
    public BundleBuilder putString(String key, String value) {
        super.putString(key, value);
        return this;
    }

    public BundleBuilder H(String key, String value) {
        putString(key, value);
        return this;
    }

    public BundleBuilder f(String key, boolean value) {
        putBoolean(key, value);
        return this;
    }

    public Bundle a() {
        return create();
    }
}
