package abilitycore;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of an ability call: finished, still running (answer comes through the callback) or failed.
 */
public abstract class AbilityResult {

    private final JSONObject result;

    protected AbilityResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }

    public abstract boolean isExecuting();
}
