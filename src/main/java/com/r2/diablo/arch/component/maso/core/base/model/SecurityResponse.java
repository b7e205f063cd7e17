/*
 * Parses a security-check response body with Gson into the inherited id, code, message, state and
 * data fields, and keeps both the raw string and the parsed object for callers.
 */
package com.r2.diablo.arch.component.maso.core.base.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import log.Logger2;

/**
 * 安全校验请求所返回的数据
 */
public class SecurityResponse extends NGResponse {

    private String responseBody;
    private JsonObject responseBodyJson;

    public SecurityResponse(String responseBody) {
        // A null or empty body skips parsing, so both getters return null and the inherited fields
        // keep their defaults.
        if (!TextUtils.isEmpty(responseBody)) {
            this.responseBody = responseBody;
            parseResponse();
        }
    }

    /**
     * 解析返回结果
     */
    private void parseResponse() {
        // A failure such as a non-object body or a missing id key is only logged, and fields set
        // before the failing step keep their values.
        try {
            JsonParser jsonParser = new JsonParser();
            responseBodyJson = jsonParser.parse(responseBody)
                    .getAsJsonObject();
            this.id = responseBodyJson.get("id").getAsString();
            this.code = responseBodyJson.get("code").getAsInt();
            this.message = responseBodyJson.get("message").getAsString();

            if (responseBodyJson.has("state")) {
                this.state.code = responseBodyJson.getAsJsonObject("state").get("code").getAsInt();
                this.state.msg = responseBodyJson.getAsJsonObject("state").get("msg").getAsString();
            }
            if (responseBodyJson.has("data")) {
                // data holds the nested object's JSON text rather than a parsed structure.
                this.data = responseBodyJson.getAsJsonObject("data").toString();
            }
        } catch (Exception e) {
            Logger2.log("SecurityResponse", e.getMessage());
        }

    }

    /**
     * 返回接口返回的的原始字符串
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * 返回接口返回的的原始字符串解析形成的json对象
     */
    public JsonObject getResponseBodyJson() {
        return responseBodyJson;
    }

}
