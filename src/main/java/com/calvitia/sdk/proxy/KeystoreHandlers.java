package com.calvitia.sdk.proxy;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;

/**
 * Keystore hooks shared by KeystoreProxy.
 */
public class KeystoreHandlers {

    /**
     * Forgets the alias of the deleted key, then deletes it.
     */
    public static class DeleteKeyHandler extends MethodHook {
        @Override
        public Object onCall(Object who, Method method, Object[] args) throws Throwable {
            try {
                KeyAliasManager.get().removeAlias((String) RefHelper.getObjectField(args[0], "alias"),
                        VirtualClient.getInst().getVirtualClientUid(), VirtualClient.getInst().getVirtualClientPkgName());
            } catch (Throwable th) {
                AppLogger.w(th);
            }
            return super.onCall(who, method, args);
        }
    }
}
