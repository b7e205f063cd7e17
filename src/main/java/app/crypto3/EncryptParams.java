/*
 * Reads single values out of a URL query string by handing it to ParamsParser and taking the
 * parameter map from the parsed body, and getParam is a thin lookup over parseParams. The string
 * constants sit alongside for callers to compare against.
 */
package app.crypto3;

import android.text.TextUtils;

import sign.ParamsParser;
import sign.ParsedResult;

import java.util.Map;

/**
 * Info: 用于读取加密的参数
 * @hide
 */
public class EncryptParams {

    public static final String KEY_C = "c";
    public static final String KEY_ET = "encryptType";
    public static final String ET_OLD_M9 = "MA==";
    public static final String ET_M9 = "MQ==";
    /**
     * AES
     */
    public static final String ET_AES = "Mg==";

    /**
     * @param query url?a=1&b=2 中的 a=1&b=2
     */
    public static String getParam(String query, String key) {
        Map<String, String> params = parseParams(query);
        return params != null ? params.get(key) : null;
    }

    /**
     * @param query url?a=1&b=2 中的 a=1&b=2
     */
    public static Map<String, String> parseParams(String query) {
        // Stays null unless every step succeeds: an empty or null query, a null parse result, a
        // null body or any Throwable all yield null, so getParam then returns null too.
        Map<String, String> result = null;
        try {
            if (!TextUtils.isEmpty(query)) {
                ParsedResult parsedResult = null;
                parsedResult = ParamsParser.parse(query);
                if (parsedResult != null) {
                    ParsedResult.ParsedBody body = parsedResult.getBody();
                    if (body != null) {
                        result = body.getParams();
                    }
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

}
