/*
 * Subclasses PropertyInvalidatedCache so an instance can sit where such a cache is expected, and
 * sends each overridden cache method by name, through reflection, to a wrapped target object. When
 * a PropertyInvalidatedCacheProxy is supplied, the call goes through its doInvoke instead of
 * straight to the target. The super constructors only set up inherited state; the answers come
 * from the target.
 */
package com.calvitia.sdk.client.virtualservice;

import android.app.PropertyInvalidatedCache;

import com.calvitia.sdk.application.PropertyInvalidatedCacheProxy;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;

/**
 * Stands in for a system PropertyInvalidatedCache and forwards every call to the original cache,
 * optionally through a {@link PropertyInvalidatedCacheProxy}.
 */
public class DelegatingInvalidatedCache extends PropertyInvalidatedCache<Object, Object> {
    /**
     * Receives every forwarded call; its runtime class is read once in the constructor, so target
     * must not be null or getClass throws.
     */
    private final Object target;
    private final Class<?> targetClass;
    /**
     * May be null, in which case calls go directly to target.
     */
    private final PropertyInvalidatedCacheProxy proxy;

    /**
     * Each constructor passes its own arguments to the matching PropertyInvalidatedCache
     * constructor and stores the same three forwarding fields.
     */
    public DelegatingInvalidatedCache(Object target, PropertyInvalidatedCacheProxy proxy, int maxEntries, String name) {
        super(maxEntries, name);
        this.target = target;
        this.targetClass = target.getClass();
        this.proxy = proxy;
    }

    public DelegatingInvalidatedCache(Object target, PropertyInvalidatedCacheProxy proxy, int maxEntries, String name, String cacheName) {
        super(maxEntries, name, cacheName);
        this.target = target;
        this.targetClass = target.getClass();
        this.proxy = proxy;
    }

    public DelegatingInvalidatedCache(Object target, PropertyInvalidatedCacheProxy proxy, int maxEntries, String propertyName, String cacheName, String testPropertyName, QueryHandler<Object, Object> computer) {
        super(maxEntries, propertyName, cacheName, testPropertyName, computer);
        this.target = target;
        this.targetClass = target.getClass();
        this.proxy = proxy;
    }


    /**
     * Looks the method up by name and argument values on every call via
     * RefHelper.findMethodBestMatch, then invokes it on target or hands it to the proxy. Any
     * Throwable, whether from lookup, access or the target itself, is logged and turned into null,
     * so a failed call looks the same as a null result; the unchecked cast to R means a wrong
     * return type only fails where the caller uses the value.
     */
    public <R> R invokeMethod(String methodName, Object... args) {
        try {
            Method method = RefHelper.findMethodBestMatch(targetClass, methodName, args);
            if (proxy == null) {
                return (R) method.invoke(target, args);
            } else {
                return (R) proxy.doInvoke(target, method, args);
            }
        } catch (Throwable e) {
            AppLogger.e(e);
            return null;
        }
    }

    @Override
    public Object query(Object query) {
        return invokeMethod("query", query);
    }

    @Override
    public boolean bypass(Object query) {
        // Boolean.TRUE.equals maps a null result from a failed call to false; the other boolean
        // methods use the same pattern.
        return Boolean.TRUE.equals(invokeMethod("bypass", query));
    }

    @Override
    public boolean resultEquals(Object cachedResult, Object fetchedResult) {
        return Boolean.TRUE.equals(invokeMethod("resultEquals", cachedResult, fetchedResult));
    }

    @Override
    public void disableForCurrentProcess() {
        invokeMethod("disableForCurrentProcess");
    }

    /**
     * Not an override here, but forwarded the same way by name.
     */
    public boolean getDisabledState() {
        return Boolean.TRUE.equals(invokeMethod("getDisabledState"));
    }

    @Override
    public String queryToString(Object query) {
        return invokeMethod("queryToString", query);
    }

    @Override
    public void testPropertyName() {
        invokeMethod("testPropertyName");
    }

    public boolean debugCompareQueryResults(Object queryResults, Object recomputed) {
        return Boolean.TRUE.equals(invokeMethod("debugCompareQueryResults", queryResults, recomputed));
    }

    @Override
    public Object recompute(Object query) {
        return invokeMethod("recompute", query);
    }

    public Object maybeCheckConsistency(Object query, Object proposedResult) {
        return invokeMethod("maybeCheckConsistency", query, proposedResult);
    }

    @Override
    public Object refresh(Object result, Object query) {
        return invokeMethod("refresh", result, query);
    }
}
