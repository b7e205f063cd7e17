/*
 * Installs HookStub proxies in place of system services, by service name. addHook reads the real
 * binder through a reflected ServiceManager.checkService and asks a factory for a stub. It then
 * builds the stub's binder wrapper, puts that wrapper into the reflected ServiceManager cache map
 * and records the stub in hookedServices. replaceSystemService then writes the proxy into an
 * sService or mService field of the manager object that getSystemService returns. The two
 * hookService overloads drive this sequence and catch failures, so one failing service does not
 * stop the caller.
 */
package com.calvitia.sdk.servicehook;

import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.StaticMethodDef;
import com.calvitia.sdk.reflect.android.os.Ref_ServiceManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ServiceHookManager {
    /**
     * Field names tried on the class of the manager object; each match whose type is an IInterface
     * receives the proxy.
     */
    private static final String[] SERVICE_FIELD_NAMES = {"sService", "mService"};

    public static final Map<String, HookStub> hookedServices = new HashMap<>();

    private static boolean isHooked(String name) {
        if (hookedServices.containsKey(name)) {
            HookStub description = hookedServices.get(name);
            // A service counts as hooked only while the cache still holds this stub's binder,
            // compared by identity. If the cache entry was replaced, hookService installs the hook
            // again.
            return Ref_ServiceManager.sCache.get().get(name) == description.getBinder();
        }
        return false;
    }

    private static boolean containsHook(String name) {
        return hookedServices.containsKey(name);
    }

    public static IInterface getInterface(String name) {
        // Returns the stub's proxy for a recorded name, or null for a name never hooked.
        if (containsHook(name)) {
            return (IInterface) hookedServices.get(name).getProxy();
        }
        return null;
    }

    public static IBinder getBinder(String name){
        if (containsHook(name)) {
            return hookedServices.get(name).getBinder();
        }
        return null;
    }

    private static HookStub createStub(Class stubClass, IInterface serviceInterface, IBinder serviceBinder) {
        // serviceBinder is unused here; the stub is built from stubClass and the given interface
        // through RefHelper.newInstance.
        return (HookStub) RefHelper.newInstance(stubClass, serviceInterface);
    }

    private static HookStub createStubFrom(StaticMethodDef serviceRef, Class stubClass, IBinder serviceBinder) {
        // serviceRef turns the service binder into an interface before the stub is built around
        // it.
        return (HookStub) RefHelper.newInstance(stubClass, (IInterface) serviceRef.invoke(serviceBinder));
    }

    private static void replaceSystemService(String name) {
        Object originalInterface = null;
        try {
            try {
                // Errors from getSystemService are ignored; with no manager object there is
                // nothing to patch.
                originalInterface = HostContext.getContext().getSystemService(name);
            } catch (Exception e) {
                // nothing
            }
            if (originalInterface == null) {
                return;
            }
            if (containsHook(name)) {
                HookStub description = hookedServices.get(name);
                Object service = description.getProxy();
                for (String fieldName : SERVICE_FIELD_NAMES) {
                    if (RefHelper.hasField(originalInterface.getClass(), fieldName)) {
                        Field field = RefHelper.getField(originalInterface.getClass(), fieldName);
                        if (IInterface.class.isAssignableFrom(field.getType())) {
                            // The write is skipped when the field already holds the proxy.
                            if (service != field.get(originalInterface)) {
                                field.set(originalInterface, service);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private static void cacheBinder(String name, IBinder binderProxy) {
        try {
            // A failure to write the cache is only printed, and addHook still records the stub in
            // hookedServices.
            Ref_ServiceManager.sCache.get().put(name, binderProxy);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void addHook(String name, HookStubFactory factory, boolean unique) {
        Object binder = null;
        try {
            // A failing lookup leaves binder null.
            binder = Ref_ServiceManager.checkService.invoke(name);
        } catch (Throwable throwable) {
            // nothing!
        }
        // Evaluated as (binder non-null and not already a BinderProxy) or not unique. With unique
        // false a stub is always built, even for a null binder. With unique true a missing or
        // already wrapped binder is left alone.
        if (binder != null && !(binder instanceof BinderProxy) || !unique) {
            HookStub description = factory.makeHookStub((IBinder) binder);
            // The binder wrapper must exist before the cache is filled, because cacheBinder stores
            // getBinder().
            description.createBinderProxy();
            description.setServiceName(name);
            cacheBinder(name, description.getBinder());
            hookedServices.put(name, description);
        }
    }

    /**
     * 通过类钩住
     */
    public static void hookService(String name, Class<? extends HookStub> stubClass, StaticMethodDef<IInterface> serviceRef) {
        try {
            if (isHooked(name)) {
                return;
            }
            if (serviceRef != null) {
                // Unique mode: nothing is added when the service is absent or its binder is
                // already a BinderProxy. replaceSystemService runs either way and patches only
                // names already recorded.
                addHook(name, (binder) -> {
                    return createStubFrom(serviceRef, stubClass, binder);
                }, true);
                replaceSystemService(name);
            } else {
                AppLogger.w("hook service [" + name + "], interface is null, skip hook service");
            }
        } catch (Exception e) {
            AppLogger.e("hook service [" + name + "] failed, class = " + stubClass + ", " + e.getMessage());
        }
    }

    /**
     * 通过对象钩住
     */
    public static void hookService(String name, Class<? extends HookStub> taskDescription, IInterface innerInterface) {
        try {
            if (isHooked(name)) {
                return;
            }
            if (innerInterface != null) {
                // Non-unique mode: a stub is built around the given interface even when
                // checkService found nothing.
                addHook(name, (binder) -> {
                    return createStub(taskDescription, innerInterface, binder);
                }, false);
                replaceSystemService(name);
            } else {
                AppLogger.w("service is null, skip hook service: " + name);
            }
        } catch (Exception e) {
            AppLogger.e("hook service failed: " + name + " class = " + taskDescription + ", " + e.getMessage());
        }
    }
}
