// Stand-in for the AppMonitor analytics SDK's set of dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String... names) {
        return create(Arrays.asList(names));
    }

    public static DimensionSet create(Collection<String> names) {
        DimensionSet set = new DimensionSet();
        for (String n : names) set.addDimension(n);
        return set;
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !names.contains(name)) names.add(name);
        return this;
    }
}
