/*
 * Looks up a replacement for a binder by the binder's interface descriptor in a static map of
 * Interceptor callbacks, and returns what the matching interceptor produces.
 */
package com.calvitia.sdk.servicehook.utils;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.calvitia.sdk.logger.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class BinderInterceptors {

    // Interceptors keyed by the binder's interface descriptor
    private static Map<String,Interceptor> interceptors =new HashMap<>();

    /**
     * Receives the caller's context and that context's class loader, and returns a substitute
     * binder or null to decline.
     */
    public interface Interceptor{
        IBinder intercept(Context context, ClassLoader classLoader,IBinder binder);
    }

    /**
     * Returns null instead of the original binder when context or binder is null, no interceptor
     * matches, the interceptor declines, or any Throwable is caught and logged, so callers must
     * fall back to the binder they passed.
     */
    public static IBinder interceptBinder(Context context, ComponentName taskRoot,IBinder binder){
        if(context!=null&&binder!=null){
            try {
                String interfaceName=binder.getInterfaceDescriptor();
                Interceptor interceptor=interceptors.get(interfaceName);
                if(interceptor!=null){
                    IBinder target=interceptor.intercept(context, context.getClassLoader(), binder);
                    if(target!=null){
                        return target;
                    }
                }
            }catch (Throwable throwable){
                AppLogger.w(throwable.getMessage());
            }
        }
        return null;
    }
}
