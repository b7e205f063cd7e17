/*
 * Helpers for header maps and JSON payloads: flattening header maps into pair lists, reading one
 * header as a string that is never null, classifying a request by its "f-refer" value, and
 * pretty-printing JSON text. The header readers return "" for missing or empty values, and the
 * request checks rely on that.
 */
package app.net.util;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import anet.channel.request.a_2;

public class JsonHeaderUtil {
    private final static int PRETTY_JSON_INDENT_SPACE = 2;

    /**
     * Checks only the first and last byte, not whether the content parses. For example, "{}" and
     * "[x]" pass, while "{" (length 1), "{]" and anything with leading whitespace fail.
     */
    public static boolean isJsonBytes(byte[] bytes) {
        if(bytes == null || bytes.length <= 1) {
            return false;
        }

        if (bytes[0] == '{') {
            if(bytes[bytes.length - 1] == '}' ) {
                return true;
            }
        } else if (bytes[0] == '[') {
            if(bytes[bytes.length - 1] == ']' ) {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    public static ArrayList<Pair<String, String>> toPairs(Map<String, List<String>> headers) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Each value of a multi-valued header becomes its own pair, and entries with a null
            // key are dropped; for example {"a": ["1", "2"]} gives (a,1) and (a,2).
            for(String v: entry.getValue())
                if(entry.getKey() != null) {
                    pairs.add(Pair.create(entry.getKey(), v));
                }
        }

        return pairs;
    }

    public static ArrayList<Pair<String, String>> toPairList(Map<String, String> headers) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if(entry.getKey() != null) {
                pairs.add(Pair.create(entry.getKey(), entry.getValue()));
            }
        }

        return pairs;
    }

    /**
     * Only the first value counts; an empty first value returns "" even if later values are set.
     */
    public static String getFirstHeader(Map<String, List<String>> headers, String key) {
        List<String> value = headers.get(key);
        if (value != null && value.size() > 0) {
            String va = value.get(0);
            if(!TextUtils.isEmpty(va)) {
                return va;
            }
        }
        return "";
    }

    public static String getHeader(Map<String, String> headers, String key) {
        String value =  headers.get(key);
        if(!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    public static boolean isMtopRefer(a_2 request) {
        // Reads "f-refer" from the map returned by request.g() and compares it case-insensitively;
        // a missing header gives "" and therefore false.
        String referer = getHeader(request.g(), "f-refer");
        if("mtop".equalsIgnoreCase(referer)) {
            return true;
        }
        return false;
    }

    public static boolean isNotPicture(a_2 request) {
        String referer = getHeader(request.g(), "f-refer");
        // A missing header gives "", so requests without "f-refer" count as not a picture.
        return !("picture".equalsIgnoreCase(referer));
    }

    public static String prettyPrintJson(String jsonStr) {
        String prettyPrintJson = null;
        try {
            // Only a JSON object is parsed, so an array or invalid text is logged and returned
            // unchanged; indentation is two spaces.
            JSONObject jsonObject = new JSONObject(jsonStr);
            prettyPrintJson = jsonObject.toString(PRETTY_JSON_INDENT_SPACE);
        } catch (Exception e) {
            e.printStackTrace();
            prettyPrintJson = jsonStr;
        }

        return prettyPrintJson;
    }

    public static byte[] prettyPrintJsonBytes(byte[] input) {
        try {
            // Bytes are decoded and re-encoded with the platform default charset; a null input
            // fails inside the try and is returned as is.
            String jsonStr = new String(input);
            return prettyPrintJson(jsonStr).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }
    }
}
