package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopResponse;

import app.api.response.CacheConfig;

/**
 * Wraps an MTOP request, with a blocking form and a listener-based form.
 */
public interface Interceptor {
    MtopResponse intercept(Chain chain);
    void interceptWithCallback(Chain chain, IRemoteBaseListener listener);

    /**
     * A chain of interceptors.
     * <p>
     * <p>
     * A {@link Interceptor} is designed to inspect and transform a request and its response.
     * For example, you might add a header field or log input and output. Interceptors are organized
     * into a linear chain so that each interceptor in a chain does not need to know whether it's the only interceptor, or if there are many.
     */
    interface Chain {
        /**
         * Returns the mtop request for this chain.
         */
        MtopBusiness request();

        /**
         * Passes the request on and returns the response synchronously.
         */
        MtopResponse proceed(MtopBusiness request);

        /**
         * The asynchronous counterpart of proceed; the result goes to the listener.
         */
        void enqueue(MtopBusiness request, IRemoteBaseListener listener);

        /**
         * The cache settings that CacheInterceptor reads for this request.
         */
        CacheConfig requestConf();
    }
}
