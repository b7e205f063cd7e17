package com.calvitia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record the engine keeps as JSON: toJSONObject writes its fields, readFromJSONObject reads
 * them back.
 */
public interface JSONModel {

    void readFromJSONObject(JSONObject jSONObject) throws JSONException;

    JSONObject toJSONObject() throws JSONException;

    /**
     * The string under key, or null when the key is missing or holds JSON null.
     */
    static String getStringOrNull(JSONObject jSONObject, String key) {
        if (jSONObject == null || !jSONObject.has(key) || jSONObject.isNull(key)) {
            return null;
        }
        return jSONObject.optString(key);
    }
}
