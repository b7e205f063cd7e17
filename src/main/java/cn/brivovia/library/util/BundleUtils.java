package cn.brivovia.library.util;

import android.os.Bundle;

/**
 * Null-safe Bundle reads.
 */
public class BundleUtils {

    /** The int under key; 0 for a null bundle or a missing key. */
    public static int getInt(Bundle bundle, String key) {
        return bundle == null ? 0 : bundle.getInt(key);
    }
}
