package com.r2.diablo.arch.component.maso.core.base.service;

import android.os.Handler;
import android.os.Looper;

import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the maso gateway service: makes service interfaces, holds the retrofit the gateway
 * calls go through (its base URL follows the gateway pool), the main-thread handler answers are
 * posted with, and the interceptors that see every answer.
 */
public enum MasoXNGService {
    INSTANCE;

    /** Handler of the main thread; answers asked for "on UI" are posted to it. */
    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The retrofit of the gateway service; the first NGRetrofit made registers itself here, and the
     * gateway pool changes its base URL when the hosts change.
     */
    public volatile NGRetrofit retrofit;

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    /** Adds an interceptor; adding the same one twice makes it see each answer twice. */
    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /** The interceptors, a live list in the order they were added. */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /** Makes the retrofit the service uses, unless one is there already. */
    public synchronized void attachRetrofit(NGRetrofit ngRetrofit) {
        if (retrofit == null) {
            retrofit = ngRetrofit;
        }
    }
}
