/*
 * Static helpers that send technical log events through BizLogBuilder2: trace_ev for traced errors
 * and exp_alarm for alarms. Each method fills a fixed set of keys from its arguments, and the map
 * variants pass the caller's entries unchanged.
 */
package app.bizlog;

import cn.brivovia.library.stat.BizLogBuilder2;

import java.util.HashMap;

public final class TraceReporter {

    private void commitTech(final String eventId, final HashMap hashMap) {
        BizLogBuilder2.makeTech(eventId)
                .put(hashMap)
                .commit();
    }

    /**
     * trace_ev 异常情况上报。
     */
    public static void traceError(String columnName, String errorCode, String errorMsg) {
        BizLogBuilder2.makeTech("trace_ev")
                .put("column_name", columnName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .commit();
    }

    /**
     * Same fields as traceError, plus column_element_name.
     */
    public static void traceErrorElement(String columnName, String columnElementName, String errorCode, String errorMsg) {
        BizLogBuilder2.makeTech("trace_ev")
                .put("column_name", columnName)
                .put("column_element_name", columnElementName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .commit();
    }

    /**
     * Adds the extra value and a type to the traceError fields.
     */
    public static void traceErrorWithType(String columnName, String errorCode, String errorMsg, String extra, String type) {
        BizLogBuilder2.makeTech("trace_ev")
                .put("column_name", columnName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .put("", extra)
                .put("type", type)
                .commit();
    }

    /**
     * The caller chooses every key, and nothing is added.
     */
    public static void traceMap(HashMap map) {
        BizLogBuilder2.makeTech("trace_ev")
                .put(map)
                .commit();
    }

    /**
     * exp_alarm 上报。
     */
    public static void alarmError(String columnName, String errorCode, String errorMsg) {
        BizLogBuilder2.makeTech("exp_alarm")
                .put("column_name", columnName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .commit();
    }
 
    /**
     * Same fields as traceErrorElement, sent as exp_alarm.
     */
    public static void alarmErrorElement(String columnName, String columnElementName, String errorCode, String errorMsg) {
        BizLogBuilder2.makeTech("exp_alarm")
                .put("column_name", columnName)
                .put("column_element_name", columnElementName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .commit();
    }

    /**
     * The argument order differs from the other methods: the element name and type come before the
     * error code and message.
     */
    public static void alarmErrorWithType(String columnName, String columnElementName, String type, String errorCode, String errorMsg) {
        BizLogBuilder2.makeTech("exp_alarm")
                .put("column_name", columnName)
                .put("column_element_name", columnElementName)
                .put("type", type)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .commit();
    }

    /**
     * dimensionName is sent under the column_element_name key.
     */
    public static void alarmDetailError(String columnName, String dimensionName, String errorCode, String errorMsg, String extra, String type) {
        BizLogBuilder2.makeTech("exp_alarm")
                .put("column_name", columnName)
                .put("column_element_name", dimensionName)
                .put("error_code", errorCode)
                .put("error_msg", errorMsg)
                .put("", extra)
                .put("type", type)
                .commit();
    }

    /**
     * The caller's map is sent as is under exp_alarm.
     */
    public static void alarmMap(HashMap map) {
        BizLogBuilder2.makeTech("exp_alarm")
                .put(map)
                .commit();
    }


}
