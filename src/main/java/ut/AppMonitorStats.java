package ut;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import log.Logger2;

/**
 * Entry of the app-monitor analytics (alarms, counters, measured stats). Its upload service is a
 * remote analytics server that is not part of this app: here each report is written to the app's
 * log and goes no further.
 */
public class AppMonitorStats {

    private static final String TAG = "AppMonitor";

    public static void register(String module, String point, MeasureSet measureSet, DimensionSet dimensionSet) {
        Logger2.debug(TAG + " register " + module + "." + point);
    }

    public static class Alarm {
        public static void commitSuccess(String module, String point, String arg) {
            Logger2.debug(TAG + " alarm success " + module + "." + point + " " + arg);
        }

        public static void commitFail(String module, String point, String arg, String errorCode, String errorMsg) {
            Logger2.debug(TAG + " alarm fail " + module + "." + point + " " + arg + " " + errorCode + " " + errorMsg);
        }
    }

    public static class Counter {
        public static void commit(String module, String point, String counterName, double value) {
            Logger2.debug(TAG + " counter " + module + "." + point + " " + counterName + "=" + value);
        }

        public static void commit(String module, String point, DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
            Logger2.debug(TAG + " counter " + module + "." + point);
        }
    }

    public static class Stat {
        public static void commit(String module, String point, DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
            Logger2.debug(TAG + " stat " + module + "." + point);
        }
    }
}
