package com.galtator.vasdk.webhttp;

import java.util.Map;

/**
 * An http request the verification page asks the app to run (parsed from its JSON).
 */
public class WebRequest {

    private String url;
    private String method;
    private Map<String, Object> headers;
    private String bodyText;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }
}
