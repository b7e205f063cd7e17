/*
 * A download step that can stop a download, given its bundle, a result listener and the real-name
 * request chain; proceed lets the download continue.
 */
package cn.brivovia.download.fore.intercept;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * 下载拦截器
 */
public interface DownloadInterceptor {

    /**
     * 拦截下载。
     * 返回true时拦截本次下载，返回false时不拦截。
     */
    boolean intercept(Bundle bundle, IResultListener resultListener, RealNameInterceptorChain.RealNameRequest chain);

    void proceed(Bundle bundle, IResultListener resultListener);

}
