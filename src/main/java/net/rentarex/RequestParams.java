/*
 * Carries a decoded response's status code, headers and optional extra arguments as a
 * DecodeResult. The two-argument constructor leaves args null, and the varargs one gives an empty
 * array when no extras are passed.
 */
package net.rentarex;

import android.text.TextUtils;

import decode.DecodeResult;

import java.util.Map;

public class RequestParams implements DecodeResult {

    public final int statusCode;
    public final Map<String, String> headers;
    public final Object[] args;

    public RequestParams(int statusCode, Map<String, String> headers, Object... args) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.args = args;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getHeader(String key) {
        // Returns null, rather than throwing, for an empty or null key or when no header map was
        // given.
        if (TextUtils.isEmpty(key) || headers == null) {
            return null;
        }
        return headers.get(key);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestParams(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.args = null;
    }
}
