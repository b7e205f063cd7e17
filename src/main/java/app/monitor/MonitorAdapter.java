package app.monitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's monitor points (module + point, with their measures and dimensions). No analytics
 * service is wired in here: a commit of a registered point is written to the log, one of an
 * unregistered point is dropped.
 */
public final class MonitorAdapter {

    private static final String TAG = "MonitorAdapter";

    private static final Set<String> registered =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private MonitorAdapter() {
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        registered.add(module + "." + monitorPoint);
    }

    public static final class StatPoint {

        private StatPoint() {
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions,
                                  MeasureValueSet measures) {
            if (!registered.contains(module + "." + monitorPoint)) {
                Log.w(TAG, "commit of unregistered point " + module + "." + monitorPoint);
                return;
            }
            Log.d(TAG, "commit " + module + "." + monitorPoint);
        }
    }
}
