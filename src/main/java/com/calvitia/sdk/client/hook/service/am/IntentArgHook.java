package com.calvitia.sdk.client.hook.service.am;

import android.content.Intent;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.core.MethodHook;

import java.lang.reflect.Method;

/**
 * The Intent at mDefaultIntentIndex that targets the guest's package is pointed at the host's
 * package, which runs the guest, before the real call.
 */
public class IntentArgHook extends MethodHook {
    public int mDefaultIntentIndex = 0;

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        if (mDefaultIntentIndex < args.length && args[mDefaultIntentIndex] instanceof Intent) {
            Intent intent = (Intent) args[mDefaultIntentIndex];
            if (VirtualClient.getInst().hasInit()
                    && VirtualClient.getInst().getVirtualClientPkgName().equals(intent.getPackage())) {
                intent.setPackage(HostContext.getPackageName());
            }
        }
        return super.invoke(who, method, args);
    }
}
