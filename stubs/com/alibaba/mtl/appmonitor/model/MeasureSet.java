// Stand-in for the AppMonitor analytics SDK's set of measure names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MeasureSet {
    private final List<String> names = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(String... names) {
        return create(Arrays.asList(names));
    }

    public static MeasureSet create(Collection<String> names) {
        MeasureSet set = new MeasureSet();
        for (String n : names) set.addMeasure(n);
        return set;
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !names.contains(name)) names.add(name);
        return this;
    }
}
