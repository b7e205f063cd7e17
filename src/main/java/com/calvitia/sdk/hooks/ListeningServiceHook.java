/*
 * Hooks startListening so that the AttributionSource in its third argument carries the virtual
 * client's uid and package name instead of the host's, then continues with the normal MethodHook
 * call.
 */
package com.calvitia.sdk.hooks;

import android.content.AttributionSource;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AttributionSourceCompat;

import java.lang.reflect.Method;

public class ListeningServiceHook extends BaseHook {


    public ListeningServiceHook(Object base) {
        super(base);
    }

    @Override
    public void install() {
        addMethodHook("startListening", new AttributionHook());
    }

    public static class AttributionHook extends MethodHook {
        /**
         * Private, so only ListeningServiceHook.install creates instances.
         */
        private AttributionHook() {
        }

        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            // Requires at least three arguments with args[2] an AttributionSource; otherwise the
            // index or the cast fails before the call goes through.
            args[2] = AttributionSourceCompat.withUidAndPackage((AttributionSource) args[2], VirtualClient.getInst().getVirtualClientUid(), VirtualClient.getInst().getVirtualClientPkgName());
            return super.call(receiver, method, args);
        }
    }
}
