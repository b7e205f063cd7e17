package com.r2.diablo.sdk.passport.account.base.monitor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Performance stages and alarm, count and measure reports of the passport pages.
 */
public interface IMonitorHandler {

    void addProperty(String key, Object value, Fragment fragment);

    void addStage(String stageName, long timeStamp, Fragment fragment);

    void reportAlarmFail(String module, String point, String arg, String errorCode, String errorMsg);

    void reportAlarmSuccess(String module, String point, String arg);

    void reportCount(String module, String point, String counterName, double value);

    void reportMeasure(String module, String point, Map<String, String> dimensionValue, Map<String, Double> measureValue);

    void reportStage(String stageName, Map<String, Object> propertyValue, long timeStamp, Fragment fragment);

    void reportAlarmFail(String module, String point, @NonNull JSONObject arg, String errorCode, String errorMsg);

    void reportAlarmSuccess(String module, String point, JSONObject arg);
}
