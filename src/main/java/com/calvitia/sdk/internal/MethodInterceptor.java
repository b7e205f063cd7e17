/*
 * Callback given a target, the invoked Method and its arguments.
 */
package com.calvitia.sdk.internal;

import java.lang.reflect.Method;

public interface MethodInterceptor {
    boolean invoke(Object object, Method method, Object[] args) throws Throwable;
}
