package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The last interceptor: sends the request on the network.
 */
public class CallServerInterceptor implements Interceptor {

    @Override
    public MtopResponse intercept(Chain chain) {
        return chain.request().syncRequest();
    }

    @Override
    public void interceptWithCallback(Chain chain, IRemoteBaseListener listener) {
        MtopBusiness business = chain.request();
        business.registerListener(listener);
        business.startRequest();
    }
}
