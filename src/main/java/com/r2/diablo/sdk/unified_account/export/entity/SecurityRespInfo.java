package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

/**
 * Outcome of a security flow: a code ("SUCCESS" or an error code), a message and optional data.
 */
@Keep
public class SecurityRespInfo {

    private String code;

    private String message;

    private String data;

    public static SecurityRespInfo warp() {
        return new SecurityRespInfo();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The three fields as a JSON object string, for handing to web pages.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return "SecurityRespInfo{code='" + code + "', message='" + message + "', data='" + data + "'}";
    }
}
