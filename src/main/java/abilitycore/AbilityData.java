package abilitycore;

import com.alibaba.fastjson.JSONObject;

/**
 * What an ability is asked to do: the raw input {"type": api name, "params": {...}, "callback": ...}.
 */
public class AbilityData {

    private final JSONObject rawData;

    public AbilityData(JSONObject rawData) {
        this.rawData = rawData == null ? new JSONObject() : rawData;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public String getApiName() {
        return rawData.getString("type");
    }

    /** The "params" object, created in place when missing so callers can add to it. */
    public JSONObject getParams() {
        JSONObject params = rawData.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
            rawData.put("params", params);
        }
        return params;
    }
}
