package com.calvitia.sdk.application;

import java.lang.reflect.Method;

/**
 * Host-supplied handler of a system PropertyInvalidatedCache's calls: it is given the original
 * cache and the method, and returns what the cache call gives.
 */
public interface PropertyInvalidatedCacheProxy {
    Object doInvoke(Object target, Method method, Object[] args) throws Throwable;
}
