/*
 * Builds a JSON object of request parameters and turns it into JSON text, adding process-wide
 * extras at build time. A Builder collects typed values, and build hands the builder's own object
 * to PublicParams. buildParams then writes into that object the static global params, unless the
 * builder disabled them, and the output of every registered factory, before returning its JSON
 * text. Both static maps are shared by all instances and are created on first add.
 */
package app.mtop.params;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.body.IPublicParamFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicParams {

    /**
     * Each factory's createPublicParam runs on every buildParams call, so each build gets a fresh
     * value; adding the same key again replaces the earlier factory.
     */
    private static Map<String, IPublicParamFactory> publicParamFactories;

    private static Map<String, String> globalParams;

    public final JSONObject params;

    private boolean includeGlobalParams;

    private PublicParams(PublicParams.Builder builder) {
        params = builder.params;
        includeGlobalParams = builder.enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 添加一个公参工厂，构建报文时调用
     *
     * @param key     公参的key
     * @param factory 用于创建公参的value
     */
    @Deprecated
    public static void addParamFactory(String key, IPublicParamFactory factory) {
        // A null factory returns before the map is created, so adding only nulls leaves the map
        // null.
        if (factory == null) {
            return;
        }
        if (publicParamFactories == null) {
            publicParamFactories = new HashMap<>(2);
        }
        publicParamFactories.put(key, factory);
    }


    /**
     * 全局添加一个公参
     *
     * @param key   公参的key
     * @param value 公参的value
     */
    public static void addGlobalParam(String key, String value) {
        if (globalParams == null) {
            globalParams = new HashMap<>(2);
        }
        globalParams.put(key, value);
    }

    /**
     * 用于判断公参对象是否相等的cacheKey
     */
    public int paramsHashCode() {
        // Equal JSON text gives equal codes, and 0 stands for a null params object.
        if (params != null) {
            return params.toJSONString().hashCode();
        }
        return 0;
    }

    public String buildParams() {
        // Global entries are written first and factory entries second, and each overwrites a
        // same-named builder key; for example, builder token=a plus global token=b gives token=b,
        // and a factory for token would win over both.
        if (includeGlobalParams && globalParams != null && !globalParams.isEmpty()) {
            for (Map.Entry<String, String> entry : globalParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (publicParamFactories != null && !publicParamFactories.isEmpty()) {
            for (Map.Entry<String, IPublicParamFactory> entry : publicParamFactories.entrySet()) {
                params.put(entry.getKey(), entry.getValue().createPublicParam());
            }
        }
        // buildParams changes params in place, so a paramsHashCode taken after a build can differ
        // from one taken before it.
        return params.toJSONString();
    }


    public static class Builder {

        public final JSONObject params;

        /**
         * Defaults to true, so global params are merged unless setEnabled(false) is called; this
         * flag never affects factory params.
         */
        public boolean enabled = true;

        private Builder() {
            params = new JSONObject();
        }

        public PublicParams build() {
            return new PublicParams(this);
        }

        public Builder putJsonArray(String key, JSONArray model) {
            // Arrays, objects and lists are stored as JSON text rather than nested values, so an
            // array [1,2] appears in the output as the quoted string "[1,2]".
            params.put(key, JSON.toJSONString(model));
            return this;
        }

        public Builder putJsonObject(String key, JSONObject model) {
            params.put(key, JSON.toJSONString(model));
            return this;
        }

        public Builder putBoolean(String key, Boolean value) {
            params.put(key, value);
            return this;
        }

        public Builder putDouble(String key, Double value) {
            params.put(key, value);
            return this;
        }

        public Builder putFloat(String key, Float value) {
            params.put(key, value);
            return this;
        }

        public Builder putInt(String key, Integer value) {
            params.put(key, value);
            return this;
        }

        public Builder putLong(String key, Long value) {
            params.put(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder putList(String key, List list) {
            params.put(key, JSON.toJSONString(list));
            return this;
        }

        public Builder putAll(Map<String, String> map) {
            // A null or empty map leaves the builder unchanged; otherwise each entry overwrites
            // any existing key of the same name.
            if (map == null || map.isEmpty()) {
                return this;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

    }


}
