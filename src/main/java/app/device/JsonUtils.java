package app.device;

import java.util.List;

import cn.brivovia.library.util.JsonUtil;

/**
 * The app's JSON helpers (JsonUtil) under the device package: reading and writing give null
 * instead of throwing.
 */
public class JsonUtils extends JsonUtil {

    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> List<T> parseArrayFromJsonString(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }
}
