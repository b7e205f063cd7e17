package cn.brivovia.gamemanager.model.common;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * The data classes of model.* go to and from their JSON by their fields (names as in the server
 * data, or as their @JSONField says): parse from an org.json object, and their Parcel form.
 */
public final class ModelJson {

    private static final ParserConfig READ = new ParserConfig(true);
    private static final SerializeConfig WRITE = new SerializeConfig(true);

    private ModelJson() {
    }

    /**
     * Returns null for null input.
     */
    public static <T> T parse(org.json.JSONObject json, Class<T> type) {
        return json == null ? null : parse(json.toString(), type);
    }

    public static <T> T parse(String json, Class<T> type) {
        return json == null ? null : JSON.parseObject(json, type, READ);
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value, WRITE);
    }

    public static void write(Parcel dest, Object value) {
        dest.writeString(toJson(value));
    }

    public static <T> T read(Parcel source, Class<T> type) {
        return parse(source.readString(), type);
    }
}
