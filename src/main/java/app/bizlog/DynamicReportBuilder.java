/*
 * Builds a tracking report from a module name, two dynamic values and a parameter map, then sends
 * it through MetaLogTracker in one of three ways. A factory picks the mode and sets module and
 * both dynamic values to "0". Setters and putParam chain on the builder before send.
 */
package app.bizlog;

import androidx.annotation.UiThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import track.metalog.MetaLogTracker;

public class DynamicReportBuilder {

    private static final int MODE_NORMAL = 0;
    private static final int MODE_REALTIME = 1;
    private static final int MODE_OFFLINE = 2;

    /**
     * Set by the factory; send maps 0 to a widget exposure, 1 to a widget click and 2 to a custom
     * event.
     */
    public int mode = MODE_NORMAL;

    public String moduleName = "0";
    public String cDynamicValue = "cdynamic";
    public String dDynamicValue = "ddynamic";

    /**
     * Public and kept across sends, so a second send reuses the entries already added.
     */
    public HashMap<String, String> params = new HashMap<>();

    private DynamicReportBuilder(int mode) {
        this.mode = mode;
    }

    private static DynamicReportBuilder create(int mode, String cDynamicValue, String dDynamicValue) {
        DynamicReportBuilder dReportBuilder = new DynamicReportBuilder(mode);
        dReportBuilder.cDynamicValue = cDynamicValue;
        dReportBuilder.dDynamicValue = dDynamicValue;
        return dReportBuilder;
    }

    @UiThread
    public static DynamicReportBuilder newRealtimeReport() {
        return create(MODE_REALTIME, "0", "0");
    }

    @UiThread
    public static DynamicReportBuilder newOfflineReport() {
        return create(MODE_OFFLINE, "0", "0");
    }

    @UiThread
    public static DynamicReportBuilder newNormalReport() {
        return create(MODE_NORMAL, "0", "0");
    }

    public void send() {
        // These two keys are set to true on every send, overwriting any values given for them.
        params.put("cdynamic", "true");
        params.put("ddynamic", "true");
        switch (mode) {
            case MODE_NORMAL:
                // Normal mode reports an exposure.
                MetaLogTracker.getInstance().sendWidgetExposeInternal(null, moduleName, cDynamicValue, dDynamicValue, params, true);
                break;
            case MODE_REALTIME:
                // Realtime mode reports a click.
                MetaLogTracker.getInstance().sendWidgetClickInternal(null, moduleName, cDynamicValue, dDynamicValue, params, true);
                break;
            case MODE_OFFLINE:
                // Offline mode passes the module name and the two dynamic values as the first
                // three arguments of a custom event.
                MetaLogTracker.getInstance().sendCustomEventSimple(moduleName, cDynamicValue, dDynamicValue, params);
                break;
        }
    }

    public DynamicReportBuilder putParam(String key, Object value) {
        // Values are stored via toString, and a repeated key replaces the earlier value.
        params.put(key, value.toString());
        return this;
    }

    /**
     * Null keys are skipped; every other entry goes through putParam.
     */
    public DynamicReportBuilder putAllParams(Map params) {
        if (params != null && params.size() > 0) {
            Set keys = params.keySet();
            for (Object key : keys) {
                if (key != null) {
                    putParam(key.toString(), params.get(key));
                }
            }
        }
        return this;
    }

    public DynamicReportBuilder setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public DynamicReportBuilder setCDynamic(String cDynamic) {
        this.cDynamicValue = cDynamic;
        return this;
    }

    public DynamicReportBuilder setDDynamic(String dDynamic) {
        this.dDynamicValue = dDynamic;
        return this;
    }
}
