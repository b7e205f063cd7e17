// Stand-in for the AppMonitor analytics SDK's measure values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(int capacity) {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> map) {
        MeasureValueSet set = new MeasureValueSet();
        if (map != null) set.values.putAll(map);
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        if (name != null) values.put(name, value);
        return this;
    }
}
