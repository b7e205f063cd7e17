/*
 * Reports a statistic to MonitorAdapter under a key of the form module.point. The first call for
 * each key registers the point with the measure and dimension names it carries, and every accepted
 * call then commits its values. Empty keys and keys without a dot are dropped, and null maps count
 * as empty.
 */
package app.offline;

import android.text.TextUtils;

import app.monitor.MonitorAdapter;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsReporter {

    private static boolean enabled = false;

    static {

        try {
            enabled = true;
        } catch (NoClassDefFoundError ignore) {
        }
    }

    private static final Set<String> reportedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void reportStatistic(String key, Map<String, String> dimensions, Map<String, Double> measures) {
        if (!enabled)
            return;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Splits at the first dot: offline.pack.update gives module offline and point pack.update.
        int point = key.indexOf('.');
        if (point < 0) {
            return;
        }
        String module = key.substring(0, point);
        String monitorPoint = key.substring(point + 1);
        if (dimensions == null)
            dimensions = new HashMap<>();

        if (measures == null)
            measures = new HashMap<>();

        // add returns true for the first caller only, so the registered names are those of the
        // first call; later calls with other names are not registered again.
        boolean register = reportedKeys.add(key);

        if (register) {
            // 先注册打点
            MonitorAdapter.register(module, monitorPoint,
                    MeasureSet.create(measures.keySet()),
                    DimensionSet.create(dimensions.keySet()));
        }
        // 再提交数据
        DimensionValueSet dimensionValueSet = DimensionValueSet.create(dimensions.size());
        for (Map.Entry<String,String> entry : dimensions.entrySet()) {
            dimensionValueSet.setValue(entry.getKey(), entry.getValue());
        }

        MeasureValueSet measureValueSet = MeasureValueSet.create(measures.size());
        for (Map.Entry<String,Double> entry : measures.entrySet()) {
            // Each measure value must be non-null, as it is unboxed here.
            measureValueSet.setValue(entry.getKey(), entry.getValue().doubleValue());
        }
        MonitorAdapter.StatPoint.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
    }

}
