/*
 * Declares two network hooks: one takes an HttpURLConnection and returns the connection to use,
 * and one handles a request inside an Interceptor chain and returns its HttpResponse2.
 */
package com.r2.diablo.arch.component.maso.core.network.net.interceptor;

import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
import com.r2.diablo.arch.component.maso.core.http.Interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface INetworkInterceptor {

    /**
     * 包装 {@link HttpURLConnection}
     * @return 返回wrap connection
     */
    HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection httpURLConnection);

    /**
     * 拦截器
     */
    HttpResponse2 intercept(Interceptor.Chain chain) throws IOException;

}
