package cn.brivovia.accountsdk.base.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

/**
 * Beans to JSON and back by their @Expose fields, each under its @SerializedName (else the field
 * name). Values may be plain values, strings, enums (by name), lists, maps and other beans.
 */
public class BeanJsonConverter {
    private static final String TAG = "BeanJsonConverter";

    public static JSONObject toJson(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Expose expose = field.getAnnotation(Expose.class);
                if (expose == null || !expose.serialize() || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null && !json.has(nameOf(field))) {
                        json.put(nameOf(field), toJsonValue(value));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "write " + field.getName() + " failed", e);
                }
            }
        }
        return json;
    }

    public static JSONObject convertToJson(Object bean) {
        return toJson(bean);
    }

    /** The bean read from the JSON text, or null when the text is not a JSON object. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json), clazz);
        } catch (JSONException e) {
            Log.w(TAG, "bad json for " + clazz.getSimpleName(), e);
            return null;
        }
    }

    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            T bean = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Expose expose = field.getAnnotation(Expose.class);
                    if (expose == null || !expose.deserialize() || Modifier.isStatic(field.getModifiers())
                            || !json.has(nameOf(field)) || json.isNull(nameOf(field))) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(bean, fromJsonValue(json.get(nameOf(field)), field.getType(), field.getGenericType()));
                }
            }
            return bean;
        } catch (Exception e) {
            Log.w(TAG, "read " + clazz.getSimpleName() + " failed", e);
            return null;
        }
    }

    private static String nameOf(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : field.getName();
    }

    private static boolean isPlain(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null || isPlain(value) || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value.getClass().isArray() && value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return object;
        }
        return toJson(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJsonValue(Object value, Class<?> type, Type genericType) throws JSONException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value.toString());
        }
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            return value;
        }
        if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : fromJsonValue(array.get(i), itemType, itemType));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type) && value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.get(key));
            }
            return map;
        }
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value, type);
        }
        return value;
    }
}
