// Stand-in for the PHA (progressive hybrid app) container SDK: fills templates: a string value "${module}" or "${module.property}" is replaced by what
// the data source gives for it; objects and arrays are filled through, other values are kept.
package com.taobao.pha.core.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class h_2 {
    public JSONObject h(JSONObject params, b_2 source) {
        JSONObject result = new JSONObject();
        if (params == null) {
            return result;
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            result.put(e.getKey(), fill(e.getValue(), source));
        }
        return result;
    }

    private Object fill(Object value, b_2 source) {
        if (value instanceof JSONObject) {
            return h((JSONObject) value, source);
        }
        if (value instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) value) {
                out.add(fill(o, source));
            }
            return out;
        }
        if (value instanceof String) {
            String s = (String) value;
            if (s.startsWith("${") && s.endsWith("}") && source != null) {
                String key = s.substring(2, s.length() - 1);
                int dot = key.indexOf('.');
                return dot < 0 ? source.getWithModule(key)
                        : source.getWithModuleAndProperty(key.substring(0, dot), key.substring(dot + 1));
            }
        }
        return value;
    }
}
