/*
 * Turns a batch of cached log strings into one JSON array, stamps each entry shaped like a JSON
 * object with the upload time, and posts the array as the "content" parameter through an MTOP
 * service built from BizLogUploadAPI. The single-log upload wraps its entry in a list and reuses
 * the batch path. The result reaches the optional listener asynchronously from the request
 * callback, and buildLogTag labels the log lines.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.component.ralvitix.IRalviTixReport;
import com.r2.diablo.arch.component.ralvitix.IRalviTixReportListener;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.sdk.jym.trade.mtop.MtopManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.api.response.MtopResult2;

import app.mtop.params.PublicParams;

import log.Logger;

import log.Logger2;

/**
 * Sends cached RalviTix entries to the server as one JSON array under the "content" parameter. The
 * tag used in its log lines is alias_apiType.
 */
public class BizLogReport implements IRalviTixReport {
    private final String mAlias;
    private final String mApiType;

    /**
     * Uses "offline" as the api type, so the tag reads alias_offline, for example "stat_offline".
     */
    public BizLogReport(String alias) {
        this(alias, "offline");
    }

    public BizLogReport(String alias, String apiType) {
        mAlias = alias;
        mApiType = apiType;
    }


    @Override
    public void upload(Collection<String> cachedLogs, final IRalviTixReportListener reportListener) {
        final JSONArray contentJsonArray = new JSONArray();
        for (String cachedLog : cachedLogs) {
            try {
                // Only entries shaped like a JSON object get the timestamp: the closing brace is
                // dropped and ,"ac_report_time":"<millis>"} is appended, so {"a":"1"} becomes
                // {"a":"1","ac_report_time":"1234"}. Null, empty or other strings are added to the
                // array unchanged.
                if (!TextUtils.isEmpty(cachedLog) && cachedLog.startsWith("{") && cachedLog.contains(":") && cachedLog.endsWith("}")) {
                    cachedLog = new StringBuilder(cachedLog)
                        .deleteCharAt(cachedLog.length() - 1)
                        .append(String.format(",\"%s\":\"%s\"}", "ac_report_time", System.currentTimeMillis()))
                        .toString();
                }
            } catch (Throwable e) {
                // A failure while stamping is logged, and the entry is still added below in
                // whatever form it had.
                Logger2.exception(e);
            }
            contentJsonArray.add(cachedLog);
        }
        Logger2.info("BizLogReport %s start upload, size=%s", buildLogTag(), contentJsonArray.size());
        MtopManager.INSTANCE
            .createService(BizLogUploadAPI.class)
            .uploadLog(PublicParams.newBuilder().putString("content", contentJsonArray.toJSONString()).build())
            .enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, MtopResult2<String> response) {
                    // A null response or an API-level failure is routed through onFailure, so the
                    // listener sees a single failure path; the message is retCode/retMsg, or empty
                    // when there is no response.
                    if (response == null || !response.isApiSuccess()) {
                        String error = response == null ? "" : (response.getRetCode() + "/" + response.getRetMsg());
                        onFailure(call, new Exception(error));
                        return;
                    }
                    Logger.info("BizLogReport onBizLogUploadSuccess " + buildLogTag());
                    if (reportListener != null) {
                        reportListener.onUploadSuccess();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.error("BizLogReport onBizLogUploadFail " + buildLogTag() + " " + t);
                    if (reportListener != null) {
                        // The throwable is wrapped in a new Exception before it reaches the
                        // listener.
                        reportListener.onUploadFailed(new Exception(t));
                    }
                }
            });
    }


    @Override
    public void upload(String cachedLog, IRalviTixReportListener reportListener) {
        List<String> cachedLogs = new ArrayList<>();
        cachedLogs.add(cachedLog);
        upload(cachedLogs, reportListener);
    }

    public String buildLogTag() {
        return String.format("%s_%s", mAlias, mApiType);
    }
}
