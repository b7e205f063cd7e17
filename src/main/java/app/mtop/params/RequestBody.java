package app.mtop.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Builds the PublicParams body of an mtop call from key/value pairs of any type; a null value is
 * left out, an object is sent as its JSON.
 */
public final class RequestBody {

    private RequestBody() {
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final PublicParams.Builder params = PublicParams.newBuilder();

        public Builder add(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }
            if (value instanceof String) {
                params.putString(key, (String) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                params.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                params.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                params.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                params.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                params.putBoolean(key, (Boolean) value);
            } else if (value instanceof JSONObject) {
                params.putJsonObject(key, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                params.putJsonArray(key, (JSONArray) value);
            } else if (value instanceof List) {
                params.putList(key, (List) value);
            } else {
                Object json = JSON.toJSON(value);
                if (json instanceof JSONObject) {
                    params.putJsonObject(key, (JSONObject) json);
                } else if (json instanceof JSONArray) {
                    params.putJsonArray(key, (JSONArray) json);
                } else {
                    params.putString(key, String.valueOf(value));
                }
            }
            return this;
        }

        public PublicParams build() {
            return params.build();
        }
    }
}
