package com.galtator.vasdk.webhttp;

import java.util.List;
import java.util.Map;

/**
 * The answer to a {@link WebRequest}, handed back to the page as JSON.
 */
public class WebResponse {

    private final String url;
    private final int code;
    private final String content;
    private final Map<String, List<String>> headers;
    private final String contentType;

    public WebResponse(String url, int code, String content, Map<String, List<String>> headers, String contentType) {
        this.url = url;
        this.code = code;
        this.content = content;
        this.headers = headers;
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }
}
