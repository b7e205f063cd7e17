/*
 * Defines a hook that takes the route and a response requiring authorization and builds a new
 * request to send; NONE returns null for every response.
 */
package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

import okhttp3.Route;

/**
 * 授权
 */
public interface Authenticator {
    /**
     * 空
     */
    Authenticator NONE = new Authenticator() {
        @Override
        public HttpRequest2 authenticate(Route route, HttpResponse2 response) {
            return null;
        }
    };

    /**
     * 对要求校验的应答进行校验，返回新的请求
     */
    HttpRequest2 authenticate(Route route, HttpResponse2 response) throws IOException;
}
