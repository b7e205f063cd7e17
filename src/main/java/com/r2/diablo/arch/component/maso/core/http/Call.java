package com.r2.diablo.arch.component.maso.core.http;

import java.io.IOException;

/**
 * One HTTP request, run either synchronously with execute or asynchronously with enqueue, where a
 * Callback receives the outcome.
 */
public interface Call {

    /**
     * 获取请求
     */
    HttpRequest2 request();

    /**
     * 同步获取响应
     */
    HttpResponse2 execute() throws IOException;

    /**
     * 异步操作
     */
    void enqueue(Callback callback);

    /**
     * 取消
     */
    void cancel();

    /**
     * 是否执行
     */
    boolean isExecuted();

    /**
     * 是否取消
     */
    boolean isCanceled();

    interface Factory {
        /**
         * 创建一个新的调用请求
         * @param request 请求体
         * @return Call
         */
        Call newCall(HttpRequest2 request);
    }
}
