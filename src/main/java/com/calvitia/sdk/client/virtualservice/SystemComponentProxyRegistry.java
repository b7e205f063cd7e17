/*
 * Runs a set of registration steps: subclasses put their work in register, and registerAll calls
 * each non-null registry in argument order, logging success or failure together with the process
 * name.
 */
package com.calvitia.sdk.client.virtualservice;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

public abstract class SystemComponentProxyRegistry {

    public abstract void register();

    public static void registerAll(SystemComponentProxyRegistry... registries) {
        if (registries == null) {
            return;
        }
        for (SystemComponentProxyRegistry registry : registries) {
            if (registry != null) {
                // Each register call has its own try, so one registry throwing does not stop the
                // rest.
                try {
                    registry.register();
                    AppLogger.d("SystemComponentProxyRegistry -- [" + registry + "] -- register complete, " + HostContext.getProcessName());
                } catch (Throwable e) {
                    AppLogger.e("SystemComponentProxyRegistry -- [" + registry + "] -- register failed, " + HostContext.getProcessName(), e);
                }
            }
        }
    }
}
