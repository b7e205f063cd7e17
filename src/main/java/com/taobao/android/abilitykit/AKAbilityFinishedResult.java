package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

import abilitycore.AbilityResult;

/** The ability is done; its answer is the data. */
public class AKAbilityFinishedResult extends AbilityResult {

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
