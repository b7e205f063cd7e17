/*
 * Sends passport monitoring calls to AppMonitorStats, to APM procedures and to an optional
 * BizStatHandler. The constructor registers the "Passport"/"performance" stat with nine dimensions
 * and one "status" measure. Stage and property calls go to the procedure of the given fragment, or
 * of the current activity when the fragment is null. They are dropped when that procedure is
 * missing or no longer alive. reportMeasure and the JSON-arg reportAlarmFail also pass their data
 * to bizStatHandler as flat string maps, tagged "Passport-performance" or module-point.
 */
package com.r2.diablo.sdk.passport.account.base.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureManagerProxy;

import java.util.HashMap;
import java.util.Map;

import ut.AppMonitorStats;

/**
 * Sends events to AppMonitorStats and, when a BizStatHandler is present, to that handler as well.
 */
public class DefaultMonitorHandler implements IMonitorHandler {

    /**
     * May be null. reportMonitorData then does nothing, so only AppMonitorStats receives data.
     */
    private BizStatHandler bizStatHandler;

    /**
     * Registration runs before the handler is stored. If registration throws, the exception is
     * printed and the field stays null.
     */
    public DefaultMonitorHandler(BizStatHandler bizStatHandler) {
        try {
            initAppMonitor();
            this.bizStatHandler = bizStatHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化AppMonitor
     */
    private void initAppMonitor() {
        DimensionSet perfDimensions = DimensionSet.create();
        perfDimensions.addDimension("manifestUrl");
        perfDimensions.addDimension("preloadUrl");
        perfDimensions.addDimension("currentPageUrl");
        perfDimensions.addDimension("isPreloadHit");
        perfDimensions.addDimension("errorCode");
        perfDimensions.addDimension("errorMsg");
        perfDimensions.addDimension("isManifest");
        perfDimensions.addDimension("isFragment");
        perfDimensions.addDimension("values");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("status");
        // Binds module "Passport" and point "performance" to the nine dimensions above and the
        // single "status" measure.
        AppMonitorStats.register("Passport", "performance", measureSet, perfDimensions);
    }

    /**
     * A null JSON gives an empty map. Entries with null values are skipped.
     */
    private HashMap<String, String> json2Map(JSONObject dimension) {
        // Values become strings via toString. For example, {"a":1,"b":null} gives {a="1"}.
        HashMap<String, String> map = new HashMap<>();
        if (dimension!=null){
            for(Map.Entry<String,Object> entry : dimension.entrySet()){
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return map;
    }

    private void reportMonitorData(String tag, HashMap<String, String> dimension) {
        if (bizStatHandler != null) {
            bizStatHandler.stat(tag, dimension);
        }
    }

    /**
     * Does nothing when there is no live procedure for the fragment or the current activity.
     */
    @Override
    public void addProperty(String key, Object value, Fragment fragment) {
        IProcedure procedure;
        if (fragment != null) {
            procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
        } else {
            procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
        }

        if (procedure != null && procedure.isAlive()) {
            procedure.addProperty(key, value);
        }

    }

    @Override
    public void addStage(String stageName, long timeStamp, Fragment fragment) {
        IProcedure procedure;
        if (fragment != null) {
            procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
        } else {
            procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
        }

        if (procedure != null && procedure.isAlive()) {
            procedure.stage(stageName, timeStamp);
        }
    }

    /**
     * Goes only to AppMonitorStats. Unlike the JSONObject overload, nothing reaches
     * bizStatHandler.
     */
    @Deprecated
    @Override
    public void reportAlarmFail(String module, String point, String arg, String errorCode, String errorMsg) {
        AppMonitorStats.Alarm.commitFail(module, point, arg, errorCode, errorMsg);
    }

    @Deprecated
    @Override
    public void reportAlarmSuccess(String module, String point, String arg) {
        AppMonitorStats.Alarm.commitSuccess(module, point, arg);
    }

    /**
     * Only AppMonitorStats receives counts. bizStatHandler is not called.
     */
    @Override
    public void reportCount(String module, String point, String counterName, double value) {
        AppMonitorStats.Counter.commit(module, point, counterName, value);
    }

    @Override
    public void reportMeasure(String module, String point, Map<String, String> dimensionValue, Map<String, Double> measureValue) {
        // If either map is null, nothing is reported anywhere.
        if (dimensionValue != null && measureValue != null) {
            try {
                DimensionValueSet valueSet = DimensionValueSet.fromStringMap(dimensionValue);
                MeasureValueSet measureValueSet = MeasureValueSet.create(measureValue);
                AppMonitorStats.Stat.commit(module, point, valueSet, measureValueSet);
                // 上报业务统计
                HashMap<String, String> monitorData = new HashMap<>();
                for (String key : measureValue.keySet()) {
                    // Measures become strings via String.valueOf. For example, 12.0 gives "12.0",
                    // and a null value gives "null".
                    monitorData.put(key, String.valueOf(measureValue.get(key)));
                }
                // Dimensions are added after measures, so on a shared key the dimension value
                // wins.
                monitorData.putAll(dimensionValue);
                // The tag is fixed, whatever module and point were passed.
                reportMonitorData("Passport-" + "performance", monitorData);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void reportStage(String stageName, Map<String, Object> propertyValue, long timeStamp, Fragment fragment) {
        // A zero timestamp or a null map skips the whole call, including the stage itself.
        if (timeStamp == 0 || propertyValue == null) {
            return;
        }
        try {
            IProcedure procedure;
            if (fragment != null) {
                procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
            } else {
                procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
            }

            if (procedure != null && procedure.isAlive()) {
                for (Map.Entry<String, Object> entry : propertyValue.entrySet()) {
                    String key = entry.getKey();
                    // Empty or null keys and null values are skipped, not passed to the procedure.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    procedure.addProperty(key, value);
                }
                // The stage is recorded after its properties are attached.
                procedure.stage(stageName, timeStamp);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void reportAlarmFail(String module, String point, @NonNull JSONObject arg, String errorCode, String errorMsg) {
        // arg must be non-null because toJSONString is called on it directly.
        AppMonitorStats.Alarm.commitFail(module, point, arg.toJSONString(), errorCode, errorMsg);
        HashMap<String, String> monitorData = json2Map(arg);
        // These three keys are put after the arg entries, so they replace any same-named entries
        // from arg. With module "Login" and point "sms", the tag is "Login-sms".
        monitorData.put("success", "false");
        monitorData.put("errorCode", errorCode);
        monitorData.put("errorMsg", errorMsg);
        reportMonitorData(module + "-" + point, monitorData);
    }

    @Override
    public void reportAlarmSuccess(String module, String point, JSONObject arg) {
        // Success is sent only to AppMonitorStats and never to bizStatHandler. arg must be non-null.
        AppMonitorStats.Alarm.commitSuccess(module, point, arg.toJSONString());
    }

}
