/*
 * Log record whose fields are a String-to-String map: empty keys are ignored and null values are
 * stored as empty strings. Its upload text comes from the content parser when one is set, or else
 * from the plain field map as JSON. The uploader alias is kept both in a field and in the
 * ac_log_alias param. Priority maps the high-priority flag to 2 or 1. Global params sit outside
 * the field map, so they are never part of the upload.
 */
package com.r2.diablo.atlog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import ralvitix.RalviTix2;
import ralvitix.RalviTixItem2;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 如果需要做额外的日志字段处理在这一步，做内容的解析
 */

public class BizLogItem extends RalviTixItem2 {

    private String logAlias = "biz_stat";
    @Nullable
    private Map<String, String> globalParams;

    private boolean highPriority = true;//default is true

    private ContentDataParser contentParser;

    public BizLogItem(RalviTix2 log, String alias) {
        super(log, alias);
        putParam("ac_log_alias", "biz_stat");
    }

    @Override
    public BizLogItem clone() {
        // The alias set through setLogAlias replaces the empty one given here. Global params and
        // the priority flag are not copied, so a clone starts high priority with none.
        BizLogItem newItem = new BizLogItem(ralvitix, "");
        newItem.setLogAlias(logAlias);
        newItem.putParams(params);
        newItem.setContentParser(contentParser);
        return newItem;
    }

    @Override
    @Deprecated
    public void uploadNow() {
        super.uploadNow();
    }

    @Override
    @Deprecated
    //流式日志参数统一存储于String-String的map，避免int等多类型参数
    public RalviTixItem2 putIntParam(String key, int value) {
        return putParam(key, String.valueOf(value));
    }

    @Override
    @Deprecated
    //流式日志参数统一存储于String-String的map，避免bool多状态类型参数
    public RalviTixItem2 putBoolParam(String key, boolean value) {
        return super.putParam(key, String.valueOf(value));
    }

    @Override
    public RalviTixItem2 putParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // Keeps null out of the map by storing an empty string instead.
            if (value == null) {
                value = "";
            }
            params.put(key, value);
        }

        return this;
    }

    public HashMap<String, String> getDataMap() {
        return new HashMap<>(params);
    }

    @Override
    public RalviTixItem2 putParams(Map<String, String> params) {
        // Goes through putParam per entry so the same null and empty-key rules apply; a null map
        // adds nothing.
        if (params != null) {
            for (String key : params.keySet()) {
                this.putParam(key, params.get(key));
            }
        }

        return this;
    }

    public void setContentParser(ContentDataParser contentParser) {
        this.contentParser = contentParser;
    }

    @Override
    public String toString() {
        return this.params.toString();
    }

    @Override
    public void appendPublicParams() {
    }

    @Override
    public int priority() {
        // High priority gives 2, otherwise 1.
        return this.highPriority ? 2 : 1;
    }

    /**
     * 日志上传的时候返回记录日志的uploader别名
     */
    public String getLogAlias() {
        return logAlias;
    }

    public void setLogAlias(String logAlias) {
        this.logAlias = logAlias;
        // Keeps the uploaded ac_log_alias field in step with the alias used for routing.
        putParam("ac_log_alias", logAlias);
    }

    public void setHighPriority(boolean priority) {
        highPriority = priority;
    }

    public interface ContentDataParser {
        String buildUploadContent(Map<String, String> params);
    }

    //修改params的内容上传为格式化的Json
    @Override
    public String buildUploadContent() {
        if (contentParser != null) {
            // The parser receives the live field map and must not change it.
            return contentParser.buildUploadContent(params);
        }
        return toJsonString();
    }

    private String toJsonString() {
        JSONObject object = new JSONObject();
        object.putAll(params);
        return object.toJSONString();
    }

    public @Nullable
    Map<String, String> getGlobalParams() {
        return globalParams;
    }

    public void setGlobalParams(@Nullable Map<String, String> globalParams) {
        this.globalParams = globalParams;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    @Override
    public void commit() {
        super.commit();
    }
}
