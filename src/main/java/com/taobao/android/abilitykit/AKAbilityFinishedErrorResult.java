package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

/** The ability is done but failed; the data tells why. */
public class AKAbilityFinishedErrorResult extends AKAbilityFinishedResult {

    public AKAbilityFinishedErrorResult(JSONObject data) {
        super(data);
    }
}
