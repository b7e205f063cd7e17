/*
 * Records tech-monitoring events in a lazily created DiabloLog logger and uploads them to a remote
 * log API over Mtop. logEvent registers the logger once, under double-checked locking, with send
 * and flush intervals and an upload handler. The logger later passes raw log strings back to that
 * handler, which flattens each one with buildEvent and posts the batch through postLogs. postLogs
 * wraps the entries with app metadata and reports the result to the logger's listener. The static
 * debug flag, switched on when the app options are in debug mode, controls whether caught errors
 * are written to Logcat.
 */
package com.r2.diablo.sdk.techmonitor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReportListener;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.base.data.DiablobaseData;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class DiabloTechMonitor {

    private final static String logTag = "tech_monitor";

    /**
     * Volatile so that the unlocked null check in logEvent sees a logger that is fully registered,
     * which double-checked locking needs.
     */
    private static volatile DiabloLog logger;

    /**
     * Public and static, so it is shared by every caller; logEvent only ever sets it to true, and
     * nothing here resets it.
     */
    public static boolean debug = false;

    public static JSONObject parseEvent(final String event) {
        return buildEvent(event);
    }

    public static void uploadLogs(final JSONArray logs, final IDiabloLogReportListener listener) {
        postLogs(logs, listener);
    }

    /**
     * Builds one POST request for the whole batch; "size" counts the input entries, so two logs
     * give size 2 and a "logs" array of two JSON strings.
     */
    private static void postLogs(final JSONArray logs, final IDiabloLogReportListener callback){
        Mtop mtopInstance = DiablobaseData.getInstance().getInnerMtop();
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.diablo.framework.middleware.log");
        request.setVersion("1.0");
        request.setNeedSession(true);
        request.setNeedEcode(false);
        HashMap<String, Object> data = new HashMap<>();
        data.put("size", logs.size());
        final JSONArray sendLogs = new JSONArray();
        for (int i = 0; i < logs.size(); i++) {
            // Each element must be a JSON object and is sent as its JSON text rather than as a
            // nested object; an element of another type makes this loop throw before any request
            // is sent.
            sendLogs.add(logs.getJSONObject(i).toJSONString());
        }
        data.put("logs", sendLogs);
        JSONObject requestDto = new JSONObject();
        requestDto.put("data", data);
        requestDto.put("requestId", UUID.randomUUID().toString());
        requestDto.put("version", "1.0");

        // If reading the options throws, the fields put before the failure stay and the request is
        // still sent without the rest.
        try {
            final DiablobaseOptions opt = DiablobaseApp.getInstance().getOptions();
            requestDto.put("_appName", opt.getAppName());
            requestDto.put("_appKey", opt.getAppKey());
            requestDto.put("_deviceId", opt.getUtdid());
            requestDto.put("_appVersion", opt.getAppVersion());
            requestDto.put("_appVersionCode", String.valueOf(opt.getAppVersionCode()));
            requestDto.put("_buildId", opt.getBuildId());
            requestDto.put("_appDebug", String.valueOf(opt.isDebug()));
            requestDto.put("isJsonFormat", true);
        } catch (Exception e) {
            if (debug) {
                Log.e(logTag, Log.getStackTraceString(e));
            }
        }

        // The fastjson requestDto is nested under "requestDTO" in an org.json object, and that
        // object's text becomes the request body.
        org.json.JSONObject payload = new org.json.JSONObject();
        try {
            payload.put("requestDTO", requestDto);
        } catch (Exception e) {
            if (debug) {
                Log.e(logTag, Log.getStackTraceString(e));
            }
        }

        request.setData(payload.toString());
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, request);
        // The listener reports success only when the API call succeeded and the data has code
        // "SUCCESS" with fail false; every other outcome reaches onUploadFailed, with the code,
        // retCode or error number as the message.
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (mtopResponse != null) {
                    if (mtopResponse.isApiSuccess()) {
                        try {
                            // Any exception while reading code or fail, such as a missing field,
                            // is caught below and reported as a failed upload.
                            String code = mtopResponse.getDataJsonObject().getString("code");
                            boolean fail = mtopResponse.getDataJsonObject().getBoolean("fail");
                            if(TextUtils.equals(code, "SUCCESS") && !fail){
                                callback.onUploadSuccess();
                            }else{
                                callback.onUploadFailed(new Exception(code));
                            }
                        } catch (Exception e) {
                            callback.onUploadFailed(e);
                        }
                    } else {
                        callback.onUploadFailed(new Exception(mtopResponse.getRetCode()));
                    }
                } else {
                    callback.onUploadFailed(new Exception("mtopResponse is null"));
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                callback.onUploadFailed(new Exception("onError:" + i));
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                callback.onUploadFailed(new Exception("onSystemError:" + i));
            }
        });
        // Sets the method to POST and starts the request; the result arrives only through the
        // listener registered above.
        mtopBusiness.reqMethod(MethodEnum.POST).startRequest();
    }

    /**
     * Lazily registers the shared logger on the first call, then appends one item built from the
     * event name and params.
     */
    public static void logEvent(@NonNull String event, @NonNull Map<String, String> params) {
        if (logger == null) {
            synchronized (DiabloTechMonitor.class) {
                if (logger == null) {
                    // The stat object gives the logger its timing: low-priority entries are sent
                    // on a longer interval than high-priority ones, and flushing runs more often
                    // than either.
                    logger = DiabloLog.register(DiablobaseApp.getInstance().getApplicationContext(), logTag, new IDiabloLogStat() {
                        @Override
                        public int lowPrioritySendInterval() {
                            return 30000;
                        }

                        @Override
                        public int highPrioritySendInterval() {
                            return 10000;
                        }

                        @Override
                        public int logFlushInterval() {
                            return 5000;
                        }
                    }, new IDiabloLogReport() {
                        @Override
                        public void upload(final String log, final IDiabloLogReportListener listener) {
                            // If building the request throws, the error is reported to the
                            // listener as a failed upload for these logs.
                            try {
                                JSONArray array = new JSONArray();
                                array.add(DiabloTechMonitor.parseEvent(log));
                                DiabloTechMonitor.uploadLogs(array, listener);
                            } catch (Exception e) {
                                if (debug) {
                                    Log.e(logTag ,Log.getStackTraceString(e));
                                }
                                listener.onUploadFailed(e);
                            }
                        }

                        @Override
                        public void upload(final Collection<String> logs, final IDiabloLogReportListener listener) {
                            try {
                                JSONArray array = new JSONArray();
                                for (String log : logs) {
                                    array.add(DiabloTechMonitor.parseEvent(log));
                                }
                                DiabloTechMonitor.uploadLogs(array, listener);
                            } catch (Exception e) {
                                if (debug) {
                                    Log.e(logTag ,Log.getStackTraceString(e));
                                }
                                listener.onUploadFailed(e);
                            }
                        }
                    });
                    // 86400 × 1000 = 86,400,000 milliseconds, so stored logs expire after one day.
                    logger.setLogExpiredTimeMillis(86400L * 1000L);
                    DiablobaseOptions opt = DiablobaseApp.getInstance().getOptions();
                    // Debug logging is enabled only once the logger exists, so errors from before
                    // the first logEvent call are not printed.
                    if (opt.isDebug()) {
                        debug = true;
                    }
                }
            }
        }

        // An empty event name falls back to the log tag; names are lowercased, so "Crash_Report"
        // is filed as "crash_report".
        String logTagName = TextUtils.isEmpty(event) ? logTag : event;
        logger.newLogItem(logTagName.toLowerCase()).addLt().add(params).commit();
    }

    /**
     * Flattens one log: ac_action becomes "_biz", and the ac_param entries are merged at the top
     * level in insertion order. For example, {"ac_action":"load","ac_param":{"cost":"12"}} gives
     * {"_biz":"load","cost":"12"}. A "_biz" key inside ac_param overwrites the action. If any step
     * throws, the fields added before it are kept.
     */
    private static JSONObject buildEvent(final String message) {
        JSONObject uploadItem = new JSONObject(true);
        try {
            JSONObject event = JSON.parseObject(message);
            uploadItem.put("_biz", event.getString("ac_action"));
            uploadItem.putAll(event.getJSONObject("ac_param"));
        } catch (Exception e) {
            if (debug) {
                Log.e(logTag, Log.getStackTraceString(e));
            }
        }
        return uploadItem;
    }
}
