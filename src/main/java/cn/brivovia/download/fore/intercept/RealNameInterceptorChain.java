/*
 * Runs a download request through an ordered list of interceptors, login check first and then
 * real-name check, until one halts it. A single instance is built lazily through the holder class,
 * so the same interceptor objects, and the state they store, serve every request.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;
import android.os.Parcelable;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.LinkedList;
import java.util.Map;

/**
 * 拦截器分发器
 */

public class RealNameInterceptorChain {
    private LinkedList<DownloadInterceptor> interceptors;

    private static final class SingletonHolder {
        private SingletonHolder() {
        }

        /**
         * The holder class is initialised on the first getInstance call, and the JVM does this
         * once even when calls are concurrent.
         */
        public static RealNameInterceptorChain instance = new RealNameInterceptorChain();
    }

    public static RealNameInterceptorChain getInstance() {
        return SingletonHolder.instance;
    }

    private void initInterceptors() {
        interceptors = new LinkedList<>();
        // 登录校验拦截器
        interceptors.add(new LoginCheckInterceptor());
        interceptors.add(new RealNameInterceptor());
    }

    /**
     * Returns true when an interceptor has taken over the request, and false when no check is
     * needed or every interceptor lets it through. When the login interceptor halts,
     * RealNameInterceptor is not asked in that call.
     */
    public boolean intercept(RealNameRequest request, Bundle intentBundle, IResultListener listener) {
        if (!request.shouldRealName()) {
            return false;
        }

        int interceptorCount = interceptors.size();
        for (int i = 0; i < interceptorCount; i++) {
            if (interceptors.get(i).intercept(intentBundle, listener, request)) {
                return true;
            }
        }
        return false;
    }

    private RealNameInterceptorChain() {
        initInterceptors();
    }

    /**
     * Callers supply this to describe a request; proceed is how an interceptor resumes the request
     * after its check passes.
     */
    public interface RealNameRequest {
        /**
         * 判断是否需要拦截
         */
        boolean shouldRealName();

        /**
         * 获取统计对象
         */
        Map<String, String> getStatExtraInfo();

        /**
         * 获取入口的业务名
         */
        String getBizName();

        /**
         * 拦截通过后继续执行
         */
        void proceed(Bundle extra, Parcelable parcelable, IResultListener iResultListener);

    }
}
