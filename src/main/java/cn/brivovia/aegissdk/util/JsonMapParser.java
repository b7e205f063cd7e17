/*
 * Turns a JSON object string into nested Java maps and lists: parseMap builds the root JSONObject,
 * toMap and toList walk objects and arrays, and convertValue recurses into nested containers while
 * passing strings, booleans and Integers through. Other values, such as non-Integer numbers and
 * JSON null, are stored as null entries, and a parse failure prints a stack trace and yields null.
 */
package cn.brivovia.aegissdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapParser {

    private static final String TAG = "b";

    /**
     * Example: 3 stays 3, while 1.5 or a number beyond int range is not an Integer and comes back
     * as null.
     */
    private static Object convertValue(Object nodeObject) throws JSONException {
        if (nodeObject == null) {
            return null;
        } else if (nodeObject instanceof JSONArray) {
            return toList((JSONArray) nodeObject);
        } else if (nodeObject instanceof JSONObject) {
            return toMap((JSONObject) nodeObject);
        } else if (!(nodeObject instanceof String) && !(nodeObject instanceof Boolean) && !(nodeObject instanceof Integer)) {
            return null;
        } else {
            return nodeObject;
        }
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        if (array != null) {
            List<Object> values = new ArrayList<Object>();
            for (int index = 0; index < array.length(); index++) {
                Object nodeValue = array.get(index);
                if (nodeValue != null) {
                    values.add(convertValue(nodeValue));
                }
            }
            return values;
        } else {
            return null;
        }
    }

    public static Map<String, Object> parseMap(String handleResult){
        try {
            // A null input skips parsing and falls through to the null return.
            if (null != handleResult) {
                JSONObject jsonObject = new JSONObject(handleResult);
                Map<String, Object> rawResult = toMap(jsonObject);
                return rawResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            Map<String, Object> data = new HashMap<String, Object>();
            // Keys are copied into a HashMap, which keeps no order, so callers cannot rely on the
            // JSON key order.
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object mapObject = jsonObject.opt(key);
                if (mapObject != null) {
                    data.put(key, convertValue(mapObject));
                }
            }
            return data;
        } else {
            return null;
        }
    }

}
