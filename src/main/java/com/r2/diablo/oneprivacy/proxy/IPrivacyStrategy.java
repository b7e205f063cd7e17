/*
 * Strategy contract for answering a proxied call once it is allowed to proceed: by a real
 * invocation, by a cached earlier result, or by a mock value taken from the call's rule.
 */
package com.r2.diablo.oneprivacy.proxy;

import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;

import invocation.InvocationContext;

import keep.KeepAnnotation;

/**
 * @Description: 策略接口
 */
@KeepAnnotation
public interface IPrivacyStrategy<T> {

    /**
     * Lets a strategy veto a call under a given rule; in PrivacyStrategy a false result makes both
     * controlled paths return the mock value.
     */
    boolean checkAccessType(InvocationContext ctx, PrivacyRule privacy);

    /**
     * 缓存api返回值
     */
    void cacheApiRet(InvocationContext ctx, T value);

    /**
     * 获取api缓存返回值
     */
    T getApiRetCache(InvocationContext ctx);

    /**
     * 获取返回mock value值
     * 如果 mockValue 为空,则返回默认值
     */
    T getApiReturnMockValue(InvocationContext ctx);

    /**
     * api调用
     */
    T invoke(InvocationContext ctx);

    /**
     * api 动态代理
     */
    T proxy(Object target, String methodName, Object... args);
}
