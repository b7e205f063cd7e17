/*
 * Adds the current meta JSON, read fresh for every request, as the x-ngMeta header, then continues
 * the chain with the original callback.
 */
package account.login2;

import com.alibaba.fastjson.JSON;

import app.network.postbody.NgMetaFactory;
import netinterceptor.Interceptor2;

import java.util.concurrent.Future;

public class NgMetaInterceptor implements Interceptor2 {
    @Override
    public Future intercept(InterceptorChain chain) {
        JSON ngMeta = NgMetaFactory.getInstance().getNgMeta();
        return chain.proceed(chain.request().newBuilder()
                .addHeader("x-ngMeta", ngMeta.toString())
                .build(), chain.callback());
    }
}
