package cn.brivovia.unifiedaccount.base.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads beans from JSON. A field's JSON key is the value of its FieldName annotation (the
 * account beans' serialization annotation), else the field name.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            T bean = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    String key = keyOf(field);
                    if (!object.containsKey(key)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(bean, TypeUtils.cast(object.get(key), field.getGenericType(), null));
                }
            }
            return bean;
        } catch (Exception e) {
            Log.w(TAG, "read " + clazz.getSimpleName() + " failed", e);
            return null;
        }
    }

    private static String keyOf(Field field) {
        for (Annotation a : field.getAnnotations()) {
            if ("FieldName".equals(a.annotationType().getSimpleName())) {
                try {
                    Object value = a.annotationType().getMethod("value").invoke(a);
                    if (value instanceof String && !((String) value).isEmpty()) {
                        return (String) value;
                    }
                } catch (Exception ignored) {
                    // falls back to the field name
                }
            }
        }
        return field.getName();
    }
}
