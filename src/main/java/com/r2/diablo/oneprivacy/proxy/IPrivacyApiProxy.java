/*
 * Contract for wrapping a call to a sensitive API: an implementation supplies a fallback value,
 * the runtime permissions the call needs, and the proxied invocation itself.
 */
package com.r2.diablo.oneprivacy.proxy;

import invocation.InvocationContext;

/**
 * @Description: api动态代理
 */
public interface IPrivacyApiProxy<T> {
    /**
     * 获取默认返回值
     */
    T getDefaultValue(InvocationContext ctx);

    /**
     * 获取对应敏感权限， 用于判断当前调用api是否存在对应权限
     */
    String[] getDependencePermissions();

    /**
     * api 动态代理
     */
    T proxy(Object target, String methodName, Object... args);


    /**
     * Builds the proxy used for one API's result type T.
     */
    interface Factory<T> {
        /**
         * 创建对应api代理
         */
        IPrivacyApiProxy<T> create();
    }
}
