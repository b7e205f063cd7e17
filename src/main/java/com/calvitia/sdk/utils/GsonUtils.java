package com.calvitia.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON conversion of the engine's settings objects.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for null or empty text; throws JsonSyntaxException for text that is not JSON of the type.
     */
    public static <T> T toObject(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
