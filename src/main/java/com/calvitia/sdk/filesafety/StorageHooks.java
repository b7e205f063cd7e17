/*
 * Holds two proxy handlers for storage calls. VolumesHook replaces a leading Integer user argument
 * before forwarding boolean calls. On Android T and later, if the normal invocation fails, it
 * builds the StorageVolume array itself from the host's volumes. MkdirHook creates the directory
 * named by the last argument in-process and returns 0, forwarding the call only when creation
 * fails.
 */
package com.calvitia.sdk.filesafety;

import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostStorageManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserHandleProxy;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class StorageHooks {

    public static class VolumesHook extends ProxyHandler {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public boolean invokeBoolean(Object proxy, Method method, Object... args) {
            if (args != null) {
                int step = counterB + 111;
                counterA = step % 128;
                if (step % 2 == 0) {
                    int length = args.length;
                    throw null;
                }
                if (args.length != 0) {
                    // For example, an Integer user id in args[0] becomes the virtual user id on T
                    // and later, and the host uid before T. Arguments of any other type are kept.
                    if (args[0] instanceof Integer) {
                        if (AndroidVersionCompat.isT()) {
                            args[0] = UserHandleProxy.myUserId();
                        } else {
                            args[0] = HostContext.getUid();
                            int step2 = counterA + 125;
                            counterB = step2 % 128;
                            int parity = step2 % 2;
                        }
                    }
                    // Sanitizing runs after the user argument is replaced, so it sees the
                    // rewritten value.
                    sanitizeArgs(args);
                    return super.invokeBoolean(proxy, method, args);
                }
            }
            // Null or empty argument arrays are forwarded unchanged.
            return super.invokeBoolean(proxy, method, args);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            try {
                return super.invoke(proxy, method, args);
            } catch (Throwable e) {
                AppLogger.e(e);
                // Below T the original exception reaches the caller unchanged. Only T and later
                // get the rebuilt list.
                if (!AndroidVersionCompat.isT()) {
                    throw e;
                }
                // Rebuild the list from the host's volumes of type 2.
                ArrayList<StorageVolume> out = new ArrayList<>();
                Iterator<VolumeInfo> iterator = HostStorageManager.get().getVolumes().iterator();
                while (iterator.hasNext()) {
                    int step = counterB + 19;
                    counterA = step % 128;
                    int parity = step % 2;
                    VolumeInfo volume = iterator.next();
                    if (volume.type != 2) {
                        continue;
                    }
                    int step2 = counterB + 13;
                    counterA = step2 % 128;
                    int parity2 = step2 % 2;
                    // Each matching host volume is turned into a StorageVolume for the current
                    // virtual user id.
                    StorageVolume sv = volume.buildStorageVolume(HostContext.getContext(), UserHandleProxy.myUserId(), false);
                    out.add(sv);
                }
                // If no host volume matches, the caller gets an empty array rather than null.
                return out.toArray(new StorageVolume[out.size()]);
            }
        }

        @Override
        public boolean isEnabled() {
            // Returns true, so the hook is reported as enabled on every call.
            int current = counterB;
            int step = current + 21;
            counterA = step % 128;
            int parity = step % 2;
            int step2 = current + 51;
            counterA = step2 % 128;
            int parity2 = step2 % 2;
            return true;
        }
    }

    public static class MkdirHook extends ProxyHandler {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public boolean invokeBoolean(Object proxy, Method method, Object... args) {
            int step = counterA + 19;
            counterB = step % 128;
            int parity = step % 2;
            sanitizeArgs(args);
            boolean result = super.invokeBoolean(proxy, method, args);
            int step2 = counterB + 5;
            counterA = step2 % 128;
            int parity2 = step2 % 2;
            return result;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The last argument must be a String path. Any existing path, even a regular file,
            // skips creation and returns 0.
            String dir = (String) args[args.length - 1];
            File file = new File(dir);
            if (!file.exists()) {
                int step = counterA + 107;
                counterB = step % 128;
                if (step % 2 == 0) {
                    if (!file.mkdirs()) {
                        return super.invoke(proxy, method, args);
                    }
                } else {
                    boolean created = file.mkdirs();
                    int value = 90 / 0;
                    if (!created) {
                        return super.invoke(proxy, method, args);
                    }
                }
            }
            // Returned as a boxed 0 both when the path already existed and when mkdirs succeeded.
            // The base invocation is never reached in these cases.
            Integer zero = 0;
            int step2 = counterA + 75;
            counterB = step2 % 128;
            int parity = step2 % 2;
            return zero;
        }
    }

}
