package com.calvitia.sdk.client.hook.service.am;

import android.os.Bundle;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * Bundle arguments get the guest's class loader, so its own Parcelables in them can be read, and
 * the guest's package arguments become the host's.
 */
public class BaseBundleHook extends MethodHook {

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        for (Object arg : args) {
            if (arg instanceof Bundle) {
                ((Bundle) arg).setClassLoader(VirtualClient.getInst().getClassLoader());
            }
        }
        fixArgs(args);
        return super.invoke(who, method, args);
    }
}
