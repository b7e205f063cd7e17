package cn.brivovia.library.util;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A Bundle as a map of its entries, nested Bundles as nested maps (ready to write as JSON).
 */
public class BundleConverter {

    public static Map<String, Object> convert(Bundle bundle) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof Bundle ? convert((Bundle) value) : value);
        }
        return map;
    }
}
