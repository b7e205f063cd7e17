// Stand-in for the AppMonitor analytics SDK's dimension values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet create(int capacity) {
        return new DimensionValueSet();
    }

    public static DimensionValueSet fromStringMap(Map<String, String> map) {
        DimensionValueSet set = new DimensionValueSet();
        if (map != null) set.values.putAll(map);
        return set;
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) values.put(name, value);
        return this;
    }
}
