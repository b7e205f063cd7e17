package bundle;

import app.util.BundleBuilder2;

/**
 * The app's fluent Bundle builder (app.util.BundleBuilder2) under its short name; putInt, putString
 * and putBoolean return this builder so that callers can chain them.
 */
public class BundleBuilder extends BundleBuilder2 {

    @Override
    public BundleBuilder putInt(String key, int value) {
        super.putInt(key, value);
        return this;
    }

    @Override
    public BundleBuilder putString(String key, String value) {
        super.putString(key, value);
        return this;
    }

    @Override
    public BundleBuilder putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
        return this;
    }
}
