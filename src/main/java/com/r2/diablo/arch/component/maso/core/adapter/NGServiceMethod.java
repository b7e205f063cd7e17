package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.page.cursor.CursorPageRequest;
import com.r2.diablo.arch.component.maso.core.base.model.page.index.IndexPageRequest;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.retrofit.Retrofit;
import com.r2.diablo.arch.component.maso.core.retrofit.ServiceMethod;
import com.r2.diablo.arch.component.maso.core.retrofit.Utils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import data.cache.DroidCacheManager;

/**
 * A gateway service method: its base URLs are the retrofit base URL followed by the other gateway
 * hosts MagaManager knows; its requests carry the maga headers; it knows the answer cache, the
 * interceptors, and its paging kind ("index" when the body is NGRequest of an IndexPageRequest,
 * "cursor" for a CursorPageRequest, "none" otherwise).
 */
public class NGServiceMethod<T> extends ServiceMethod<T> {

    public final DroidCacheManager cacheManager;
    public final List<Interceptor> interceptors;
    public final String pageType;

    protected NGServiceMethod(Builder<T> builder) {
        super(builder);
        NGRetrofit retrofit = (NGRetrofit) builder.retrofit();
        this.cacheManager = retrofit.getCacheManager();
        this.interceptors = MasoXNGService.INSTANCE.getInterceptors();
        this.pageType = pageTypeOf(builder.parameterTypes());
    }

    private static String pageTypeOf(Type[] parameterTypes) {
        if (parameterTypes.length == 0 || !(parameterTypes[0] instanceof ParameterizedType)) {
            return "none";
        }
        ParameterizedType type = (ParameterizedType) parameterTypes[0];
        if (!NGRequest.class.isAssignableFrom(Utils.getRawType(type))) {
            return "none";
        }
        Class<?> data = Utils.getRawType(Utils.getParameterUpperBound(0, type));
        if (IndexPageRequest.class.isAssignableFrom(data)) {
            return "index";
        }
        if (CursorPageRequest.class.isAssignableFrom(data)) {
            return "cursor";
        }
        return "none";
    }

    /** The retrofit base URL first, then every other gateway host, same protocol, without repeats. */
    @Override
    protected List<HttpUrl> buildBaseUrls(Retrofit retrofit) {
        List<HttpUrl> urls = new ArrayList<>();
        HttpUrl base = retrofit.baseUrl();
        urls.add(base);
        String prefix = base.scheme() + "://";
        for (String host : MagaManager.INSTANCE.fastHostList) {
            HttpUrl url = HttpUrl.parse(prefix + host);
            if (url != null && !urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }

    /**
     * Adds the maga headers (agent, algorithm, app key, uid, trace id, token, client) and the
     * global headers registered with MagaManager.
     */
    @Override
    public HttpRequest2 toRequest(int baseUrlIndex, String bizType, Object... args) throws IOException {
        HttpRequest2 request = super.toRequest(baseUrlIndex, bizType, args);
        HttpRequest2.Builder builder = request.newBuilder();
        MagaManager manager = MagaManager.INSTANCE;
        for (Map.Entry<String, String> header : manager.getWebViewXMgHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (manager.getInitConfig() != null) {
            builder.header("x-mg-client", manager.getMgClientEx());
        }
        return builder.build();
    }

    public static class Builder<T> extends ServiceMethod.Builder<T> {

        public Builder(NGRetrofit retrofit, Method method) {
            super(retrofit, method);
        }

        @Override
        protected ServiceMethod<T> createServiceMethod() {
            return new NGServiceMethod<>(this);
        }
    }
}
