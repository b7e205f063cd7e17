package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

import abilitycore.UpdateInfo;

/** The ability is done; its answer is the data. */
public class AKAbilityFinishedResult extends UpdateInfo {

    public AKAbilityFinishedResult() {
        this(new JSONObject());
    }

    public AKAbilityFinishedResult(JSONObject data) {
        super(data);
    }

    @Override
    public boolean isExecuting() {
        return false;
    }
}
