package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

import ability.AbilityError;
import abilitycore.AbilityResult;

/** The ability could not run: the error's code and message, and whether the call still goes on. */
public class AKAbilityErrorResult extends AbilityResult {

    private final boolean executing;

    public AKAbilityErrorResult(AbilityError error, boolean executing) {
        super(toResult(error));
        this.executing = executing;
    }

    private static JSONObject toResult(AbilityError error) {
        JSONObject result = new JSONObject();
        result.put("code", error.getCode());
        result.put("msg", error.getMessage());
        return result;
    }

    @Override
    public boolean isExecuting() {
        return executing;
    }
}
