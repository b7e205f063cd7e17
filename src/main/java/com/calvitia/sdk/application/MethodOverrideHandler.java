package com.calvitia.sdk.application;

import com.calvitia.sdk.servicehook.MethodHook;

import java.lang.reflect.Method;

/**
 * Host-supplied override of one proxied method. It is given the sdk's own hook (may be null) and,
 * when it wraps, the override handler beneath it (may be null), so it can call them or the
 * original method itself.
 */
public interface MethodOverrideHandler {
    Object doInvokeWrap(MethodHook methodHook, MethodOverrideHandler handler, Object target, Method method,
            Object[] args) throws Throwable;
}
