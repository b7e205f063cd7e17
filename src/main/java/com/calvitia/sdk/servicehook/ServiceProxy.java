package com.calvitia.sdk.servicehook;

import android.os.SystemClock;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Invocation handler over a real service object (base): method hooks by method name, the service
 * name the hooks are registered under, and the call tracing written to the hook log.
 */
public abstract class ServiceProxy implements InvocationHandler {
    protected final Object base;
    protected final Map<String, MethodHook> methodHooks = new HashMap<>();
    private String serviceName;

    public ServiceProxy(Object base) {
        this.base = base;
    }

    public MethodHook getMethodHook(Method method) {
        return methodHooks.get(method.getName());
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /** Start time of a call; hooked calls are logged when the hook log is on. */
    protected long onInvokeStart(String className, String methodName, Object[] args, boolean traced) {
        if (traced && HookLog.enabled) {
            AppLogger.d("hook call " + className + "." + methodName);
        }
        return SystemClock.uptimeMillis();
    }

    protected void onInvokeEnd(String className, String methodName, Object[] args, Object result, boolean traced,
                               long startTime) {
        if (traced && HookLog.enabled) {
            AppLogger.d("hook call " + className + "." + methodName + " -> " + result + ", "
                    + (SystemClock.uptimeMillis() - startTime) + "ms");
        }
    }

    protected void onInvokeError(String className, String methodName, Object[] args, InvocationTargetException e) {
        if (HookLog.enabled) {
            AppLogger.w("hook call " + className + "." + methodName + " failed -> " + e.getTargetException());
        }
    }
}
