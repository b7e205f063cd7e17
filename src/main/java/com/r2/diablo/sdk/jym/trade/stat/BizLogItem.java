/*
 * Holds one log entry's fields in a fastjson JSONObject and hands the entry to the RalviTix base
 * class to commit or upload. Every add overload writes into mData with a non-null value, and both
 * buildUploadContent and toString serialize mData, so what is stored is exactly what is sent.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.ralvitix.RalviTix;
import com.r2.diablo.arch.component.ralvitix.RalviTixItem;
import com.r2.diablo.arch.component.ralvitix.RalviTixItemBase;

import java.util.Map;

public class BizLogItem extends RalviTixItem {

    private String mLogAlias = "stat"; // 日志组标识

    private final JSONObject mData = new JSONObject();

    public BizLogItem(RalviTix ralviTix, String ralviTixAlias) {
        super(ralviTix, ralviTixAlias == null ? "" : ralviTixAlias);
        // Field initializers run before this line, so ac_log_alias always starts as "stat"
        // whatever ralviTixAlias is; setLogAlias overwrites it.
        add("ac_log_alias", mLogAlias);
    }

    /**
     * Each value is read with getString, so nested objects such as args are stored as their JSON
     * text when copied this way.
     */
    public RalviTixItem addAll(JSONObject json) {
        if (null != json) {
            for (String key : json.keySet()) {
                String value = json.getString(key);
                add(key, value);
            }
        }
        return this;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public void appendPublicParams() {

    }

    // 拼接日志上报内容
    @Override
    public String buildUploadContent() {
        return mData.toJSONString();
    }

    @Override
    public void commit() {
        // Failures in the base commit are logged and passed on instead of thrown, so the executor
        // task that called it completes normally.
        try {
            super.commit();
        } catch (Throwable t) {
            RalviTixItemBase.L.w(t);
            BizLogBuilder.handleError(t);
        }
    }

    public String getLogAlias() {
        return mLogAlias;
    }

    public String getStringValue(String name) {
        if (name == null) {
            return null;
        }
        return mData.getString(name);
    }

    public void setLogAlias(String alias) {
        mLogAlias = alias;
        add("ac_log_alias", mLogAlias);
    }

    @Override
    public String toString() {
        return mData.toString();
    }


    /**
     * 上报日志
     */
    @Override
    @Deprecated
    public void upload() {
        super.upload();
    }

    @Override
    public BizLogItem clone() {
        // Passes an empty alias to the base class, then copies the log alias and all fields;
        // nested values become strings on the way through addAll.
        BizLogItem item = new BizLogItem(mRalviTix, "");
        item.setLogAlias(mLogAlias);
        item.addAll(mData);
        return item;
    }

    @Override
    public synchronized RalviTixItem add(String key, String value) {
        // Empty keys are ignored and null values are stored as "", so no stored field is ever
        // null.
        if (!TextUtils.isEmpty(key)) {
            if (value == null) {
                value = "";
            }
            mData.put(key, value);
        }
        return this;
    }

    public synchronized RalviTixItem add(String key, JSONObject value) {
        if (!TextUtils.isEmpty(key)) {
            // Keeps the object nested, so args is serialized as a JSON object rather than as a
            // string.
            mData.put(key, value == null ? "" : value);
        }
        return this;
    }

    @Deprecated
    @Override
    public RalviTixItem add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    @Deprecated
    @Override
    public RalviTixItem add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    @Deprecated
    @Override
    public RalviTixItem add(Map<String, String> data) {
        if (null != data) {
            for (String k : data.keySet()) {
                add(k, data.get(k));
            }
        }
        return this;
    }
}
