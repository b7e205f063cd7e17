package cn.brivovia.library.util;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.List;

/**
 * JSON helpers: fastjson reading and writing that give null instead of throwing, conversion
 * between fastjson and org.json objects, and JSON to and from Bundles.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    public static String toJsonString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    public static String toJson(Object object) {
        return toJsonString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    public static <T> T parseObject(String json, TypeReference<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    /** Reads the file (UTF-8) as JSON of the class; null when missing or unreadable. */
    public static <T> T deserialize(File file, Class<T> clazz) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /** The entries of the object as a map (empty for null). */
    public static Map<String, Object> toMap(com.alibaba.fastjson.JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            map.putAll(json);
        }
        return map;
    }

    public static com.alibaba.fastjson.JSONObject toJSONObject(Bundle bundle) {
        return bundleToJson(bundle);
    }

    public static org.json.JSONObject toOrgJSONObject(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new org.json.JSONObject(json.toJSONString());
        } catch (org.json.JSONException e) {
            Log.w(TAG, e);
            return new org.json.JSONObject();
        }
    }

    public static org.json.JSONObject toOrgJson(com.alibaba.fastjson.JSONObject json) {
        return toOrgJSONObject(json);
    }

    public static org.json.JSONObject convert(com.alibaba.fastjson.JSONObject json) {
        return toOrgJSONObject(json);
    }

    public static com.alibaba.fastjson.JSONObject toFastJsonObject(org.json.JSONObject json) {
        return json == null ? null : JSON.parseObject(json.toString());
    }

    public static com.alibaba.fastjson.JSONArray toFastJsonArray(org.json.JSONArray json) {
        return json == null ? null : JSON.parseArray(json.toString());
    }

    public static void put(org.json.JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (org.json.JSONException e) {
            Log.w(TAG, e);
        }
    }

    public static void putString(org.json.JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putInt(org.json.JSONObject json, String key, int value) {
        put(json, key, value);
    }

    public static void putLong(org.json.JSONObject json, String key, long value) {
        put(json, key, value);
    }

    public static void putObject(org.json.JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    /** Sets the array's element at index (growing the array as needed). */
    public static void putJsonAt(org.json.JSONArray array, int index, org.json.JSONObject value) {
        if (array == null) {
            return;
        }
        try {
            array.put(index, value);
        } catch (org.json.JSONException e) {
            Log.w(TAG, e);
        }
    }

    public static Bundle jsonToBundle(com.alibaba.fastjson.JSONObject json) {
        Bundle bundle = toBundle(json);
        return bundle == null ? new Bundle() : bundle;
    }

    public static String optString(org.json.JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static org.json.JSONObject optJSONObject(org.json.JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** Each entry becomes a Bundle value of its own kind; objects become Bundles, arrays lists. */
    public static Bundle toBundle(com.alibaba.fastjson.JSONObject json) {
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String key : json.keySet()) {
            putBundleValue(bundle, key, toBundleValue(json.get(key)));
        }
        return bundle;
    }

    /** A JSON value in the form a Bundle holds: Bundle for an object, ArrayList for an array. */
    public static Object toBundleValue(Object value) {
        if (value instanceof com.alibaba.fastjson.JSONObject) {
            return toBundle((com.alibaba.fastjson.JSONObject) value);
        }
        if (value instanceof java.util.Map) {
            return toBundle(new com.alibaba.fastjson.JSONObject((java.util.Map<String, Object>) value));
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(toBundleValue(item));
            }
            return list;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void putBundleValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
            bundle.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            bundle.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof ArrayList) {
            bundle.putSerializable(key, (ArrayList<Object>) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
    }

    /** The Bundle as a JSON object; nested Bundles become objects. */
    public static com.alibaba.fastjson.JSONObject bundleToJson(Bundle bundle) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (bundle == null) {
            return json;
        }
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = bundle.get(key);
            json.put(key, value instanceof Bundle ? bundleToJson((Bundle) value) : value);
        }
        return json;
    }
}
