package ability.kit;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads of the ability kit's JSON parameters that give the default instead of throwing: for a
 * null object, a missing key or a value of another type.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject d) {
        if (json == null) {
            return d;
        }
        Object value = json.get(key);
        return value instanceof JSONObject ? (JSONObject) value : d;
    }

    /** Any non-null value is read as its text. */
    public static String getString(JSONObject json, String key, String d) {
        if (json == null) {
            return d;
        }
        Object value = json.get(key);
        return value == null ? d : String.valueOf(value);
    }

    /** A number, or a text that parses as one. */
    public static float getFloat(JSONObject json, String key, float d) {
        if (json == null) {
            return d;
        }
        Object value = json.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return d;
            }
        }
        return d;
    }

    /** A Boolean, or "true"/"false" in any case. */
    public static boolean getBoolean(JSONObject json, String key, boolean d) {
        if (json == null) {
            return d;
        }
        Object value = json.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return d;
    }
}
