/*
 * Turns request and step events into flat string maps and hands each one to an optional stat
 * listener. Every map carries the action "mtop_request", the trace id, the step and the api name.
 * An eagleeye trace id is added only when non-empty. The request form also carries the error code
 * and message.
 */
package app.api.convert;

import android.text.TextUtils;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat.MtopRetrofitStatListener;

import java.util.HashMap;
import java.util.Map;

public class RequestStatReporter {

    private MtopRetrofitStatListener listener;

    public RequestStatReporter(MtopRetrofitStatListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is reported when no listener was given.
     */
    private void notifyListener(Map<String, String> kv) {
        if (null != this.listener && null != kv) {
            listener.onStat(kv);
        }
    }

    /**
     * Same as the detailed form with args set to the empty string.
     */
    public void commitRequest(String apiName, String apiTraceId, String eagleEyeTraceId, String step, String errorCode,
                              String errorMsg, boolean hasDurationMillis, long durationMillis) {
        this.commitRequestDetail(apiName, apiTraceId, eagleEyeTraceId, step, errorCode, errorMsg, hasDurationMillis,
                durationMillis, "");
    }

    public void commitRequestDetail(String apiName, String apiTraceId, String eagleEyeTraceId, String step,
                                    String errorCode, String errorMsg, boolean hasDurationMillis, long durationMillis,
                                    String args) {
        Map<String, String> kv = new HashMap<>();
        kv.put("action", "mtop_request");
        kv.put("trace_id", apiTraceId);
        if (!TextUtils.isEmpty(eagleEyeTraceId)) {
            kv.put("eagleeye_traceId", eagleEyeTraceId);
        }
        kv.put("step", step);
        kv.put("api", apiName);
        kv.put("error_code", errorCode);
        kv.put("error_msg", errorMsg);
        if (hasDurationMillis) {
            // When the flag is set, durationMillis is a start timestamp and is turned into elapsed
            // time. For example, a start of 1000 with now at 1250 gives dur "250". A negative
            // result, meaning the clock moved backwards, omits dur.
            durationMillis = System.currentTimeMillis() - durationMillis;
            if (durationMillis >= 0) {
                kv.put("dur", String.valueOf(durationMillis));
            }
        }
        kv.put("args", args);
        this.notifyListener(kv);
    }

    public void commitStep(String apiName, String apiTraceId, String eagleEyeTraceId, String step,
                           boolean hasDurationMillis, long durationMillis) {
        commitStepDetail(apiName, apiTraceId, eagleEyeTraceId, step, hasDurationMillis, durationMillis, "");
    }

    /**
     * Like commitRequestDetail but without error_code and error_msg entries.
     */
    public void commitStepDetail(String apiName, String apiTraceId, String eagleEyeTraceId, String step,
                                 boolean hasDurationMillis, long durationMillis, String args) {
        Map<String, String> kv = new HashMap<>();
        kv.put("action", "mtop_request");
        kv.put("trace_id", apiTraceId);
        if (!TextUtils.isEmpty(eagleEyeTraceId)) {
            kv.put("eagleeye_traceId", eagleEyeTraceId);
        }
        kv.put("step", step);
        kv.put("api", apiName);
        if (hasDurationMillis) {
            durationMillis = System.currentTimeMillis() - durationMillis;
            if (durationMillis >= 0) {
                kv.put("dur", String.valueOf(durationMillis));
            }
        }
        kv.put("args", args);
        this.notifyListener(kv);
    }

}
