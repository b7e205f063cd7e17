/*
 * Walks a list of interceptors in order for one MtopBusiness request, either blocking or with a
 * listener. Each step creates a new chain one index past the current one and hands it to the
 * interceptor at the current index. An interceptor continues the walk by calling proceed or
 * enqueue on the chain it receives. The CacheConfig passes unchanged to every step, while the
 * business given to proceed becomes the request seen by the next step.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.List;

import app.api.response.CacheConfig;

import mtopsdk.mtop.domain.MtopResponse;

public class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private int calls;
    private final MtopBusiness mtopBusiness;
    private final CacheConfig requestConf;
    public RealInterceptorChain(List<Interceptor> interceptors, int index, MtopBusiness mtopBusiness, CacheConfig requestConf) {
        this.interceptors = interceptors;
        this.index = index;
        this.mtopBusiness = mtopBusiness;
        this.requestConf = requestConf;
    }

    @Override
    public void enqueue(MtopBusiness mtop, IRemoteBaseListener listener) {
        proceedStartChainRequestImpl(mtop, listener);
    }

    @Override
    public MtopResponse proceed(MtopBusiness mtop) {
        return proceedImpl(mtop);
    }


    public MtopResponse proceedImpl(MtopBusiness request) {
        // Example with three interceptors: the chain at index 0 runs interceptor 0 with a chain at
        // index 1. Interceptor 2 then receives a chain at index 3, where proceeding throws, so the
        // last interceptor must answer without proceeding.
        if (index >= interceptors.size()) throw new AssertionError();
        calls++;
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, requestConf);
        Interceptor interceptor = interceptors.get(index);
        MtopResponse response = interceptor. intercept(next);

        // A null from any interceptor becomes an exception naming that interceptor instead of
        // being passed back up the chain.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        return response;
    }

    public void proceedStartChainRequestImpl(MtopBusiness request, IRemoteBaseListener listener) {
        if (index >= interceptors.size()) throw new AssertionError();
        calls++;
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, requestConf);
        Interceptor interceptor = interceptors.get(index);
        // Nothing is returned here; the result reaches the caller only through the listener.
        interceptor.interceptWithCallback(next, listener);

    }





    @Override
    public MtopBusiness request() {
        return mtopBusiness;
    }

    @Override
    public CacheConfig requestConf() {
        return requestConf;
    }

}
