package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers of the user track records.
 */
public class MapProcessor {

    /**
     * A new map with the same entries; an empty one for null.
     */
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : new HashMap<>(map);
    }
}
