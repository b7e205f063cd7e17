package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.retrofit.CallAdapter;
import com.r2.diablo.arch.component.maso.core.retrofit.Converter;
import com.r2.diablo.arch.component.maso.core.retrofit.MagaHttpCall;
import com.r2.diablo.arch.component.maso.core.retrofit.Retrofit;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.Executor;

import data.cache.DroidCacheManager;

/**
 * Retrofit of the maso gateway: bodies are converted by NGConverterFactory (JSON, WSG-encrypted
 * when the switch is on), calls are NGMagaHttpCalls that fall back over the gateway list, answers
 * are cached through the cache manager (memory, plus the database once a cache DAO is added), and
 * the base URL follows the gateway pool.
 */
public class NGRetrofit extends Retrofit {

    private volatile DroidCacheManager cacheManager =
            new DroidCacheManager(DroidCacheManager.DEFAULT_CACHE_SIZE, null);

    NGRetrofit(Call.Factory callFactory, HttpUrl baseUrl, Executor callbackExecutor) {
        super(callFactory, baseUrl,
                Collections.<Converter.Factory>singletonList(new NGConverterFactory()),
                Collections.<CallAdapter.Factory>singletonList(new NGExecutorCallAdapterFactory(callbackExecutor)),
                callbackExecutor);
        MasoXNGService.INSTANCE.attachRetrofit(this);
    }

    @Override
    protected ServiceMethod<?> createServiceMethod(Method method) {
        return new NGServiceMethod.Builder<>(this, method).build();
    }

    /** The call carries the service interface's name as its business type. */
    @Override
    protected <T> MagaHttpCall<T> newCall(ServiceMethod<T> serviceMethod, Object[] args, Class<?> service) {
        return new NGMagaHttpCall<>(serviceMethod, args, service.getName());
    }

    /** Sends later calls to the new base URL; service methods are made again for it. */
    public void changeBaseUrl(HttpUrl baseUrl) {
        if (baseUrl == null || baseUrl.equals(this.baseUrl)) {
            return;
        }
        this.baseUrl = baseUrl;
        clearServiceMethods();
    }

    /** Keeps answers in the database of the DAO as well as in memory; null keeps memory only. */
    public void addCacheDao(IApiCacheDao cacheDao) {
        cacheManager = new DroidCacheManager(DroidCacheManager.DEFAULT_CACHE_SIZE, cacheDao);
        clearServiceMethods();
    }

    public DroidCacheManager getCacheManager() {
        return cacheManager;
    }

    public static class NGBuilder {
        private Call.Factory callFactory;
        private HttpUrl baseUrl;
        private Executor callbackExecutor;

        public NGBuilder baseUrl(String baseUrl) {
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            this.baseUrl = httpUrl;
            return this;
        }

        public NGBuilder baseUrl(HttpUrl baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public NGBuilder callbackExecutor(Executor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        public NGBuilder callFactory(Call.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        /**
         * Builds the retrofit; without a call factory a default OkHttpClient is used, without a
         * callback executor the first maso callback executor.
         */
        public NGRetrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            Call.Factory factory = callFactory != null ? callFactory : new OkHttpClient();
            Executor executor = callbackExecutor != null ? callbackExecutor
                    : MagaSDKThreadPoolExecutorFactory.getCallbackExecutorServices()[0];
            return new NGRetrofit(factory, baseUrl, executor);
        }
    }
}
