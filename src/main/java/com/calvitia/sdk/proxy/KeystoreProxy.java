/*
 * Intercepts calls on a wrapped keystore service object and keeps a record of key aliases for each
 * virtual client. onBindMethods maps deleteKey, generateKey and importKey to handlers. The
 * generate and import handlers read the alias from the first argument by reflection and register
 * it with KeyAliasManager, together with the virtual client's uid and package name. They then pass
 * the call on through super.onCall. A failure while recording is logged and does not stop the call
 * from being passed on.
 */
package com.calvitia.sdk.proxy;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;

public class KeystoreProxy extends ServiceProxy {
    private static int counter = 0;
    private static int state = 1;

    public static class GenerateKeyHandler extends MethodHook {
        private static int counter = 0;
        private static int state = 1;

        @Override
        public Object onCall(Object who, Method method, Object[] args) throws Throwable {
            int next = counter + 99;
            state = next % 128;
            int parity = next % 2;
            try {
                // Any failure from here through the registration, such as a missing alias field or
                // an unexpected argument, lands in the catch below.
                String alias = (String) RefHelper.getObjectField(args[0], "alias");
                KeyAliasManager.get().addAlias(alias, VirtualClient.getInst().getVirtualClientUid(),
                        VirtualClient.getInst().getVirtualClientPkgName());
            } catch (Throwable th) {
                // Recording is best effort: the error is logged and the keystore call still goes
                // through unchanged.
                AppLogger.w(th);
                return super.onCall(who, method, args);
            }
            int after = counter + 115;
            state = after % 128;
            int afterParity = after % 2;
            return super.onCall(who, method, args);
        }
    }

    public static class ImportKeyHandler extends MethodHook {
        private static int counter = 0;
        private static int state = 1;

        @Override
        public Object onCall(Object who, Method method, Object[] args) throws Throwable {
            int next = counter + 5;
            state = next % 128;
            int parity = next % 2;
            try {
                // Same lookup and registration as in GenerateKeyHandler, but here the catch falls
                // through to the single forwarding call below instead of returning early.
                String alias = (String) RefHelper.getObjectField(args[0], "alias");
                KeyAliasManager.get().addAlias(alias, VirtualClient.getInst().getVirtualClientUid(),
                        VirtualClient.getInst().getVirtualClientPkgName());
                int after = state + 13;
                counter = after % 128;
                int afterParity = after % 2;
            } catch (Throwable th) {
                AppLogger.w(th);
            }
            // The alias is registered before the real importKey runs, so it stays recorded even if
            // that call then throws.
            Object result = super.onCall(who, method, args);
            int last = state + 43;
            counter = last % 128;
            int lastParity = last % 2;
            return result;
        }
    }

    public KeystoreProxy(Object base) {
        super(base);
    }

    @Override
    public void onBindMethods() {
        // deleteKey goes to KeystoreHandlers.DeleteKeyHandler rather than to a handler nested in
        // this class.
        addHook("deleteKey", new KeystoreHandlers.DeleteKeyHandler());
        addHook("generateKey", new GenerateKeyHandler());
        addHook("importKey", new ImportKeyHandler());
        int i = counter + 83;
        state = i % 128;
        if (i % 2 == 0) {
            try {
                int zero = 2 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
