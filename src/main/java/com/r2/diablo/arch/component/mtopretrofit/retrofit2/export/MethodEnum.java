package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * The HTTP method of a request; getMethod gives the name that the MTOP SDK's MethodEnum uses.
 */
public enum MethodEnum {
    GET("GET"),
    POST("POST"),
    HEAD("HEAD"),
    PATCH("PATCH");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
