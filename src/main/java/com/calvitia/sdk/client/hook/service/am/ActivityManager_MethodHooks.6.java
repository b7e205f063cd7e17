package com.calvitia.sdk.client.hook.service.am;

import android.app.IServiceConnection;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.utils.ServiceConnectionProxyInClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.ProcessManager;
import com.calvitia.sdk.core.ServiceResolver;
import com.calvitia.sdk.core.StringCipher;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.StubIntents;
import com.calvitia.sdk.proxy.StubService;
import com.calvitia.sdk.proxy.UserIdHelper;
import com.calvitia.sdk.utils.ClassTypeUtils;
import java.lang.reflect.Method;

public class ActivityManager_MethodHooks {

    public static class ActivityHook extends IndexedHook {
        public ActivityHook() {
            index = 1;
        }
    }

    public static class BinderTokenHook extends MethodHook {
        private static int seed = 1;
        private static int step;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed;
            int i1 = (i & 0x6d) + (i | 0x6d);
            step = i1 % 128;
            int i2 = i1 % 2;
            IInterface iInterface = (IInterface) args[0];
            if ((iInterface != null ? 1 : 0) != 0) {
                i += 17;
                step = i % 128;
                int i3 = i % 2;
                IBinder binder = iInterface.asBinder();
                ProcessManager.get().handleBinder(binder);
                int i4 = step;
                int i5 = ((i4 | 7) << 1) - (i4 ^ 7);
                seed = i5 % 128;
                int i6 = i5 % 2;
            }
            return method.invoke(proxy, args);
        }
    }

    public static class CheckQHook extends ArgOffsetHook {
        private static int step;
        private static int seed = 1;

        @Override
        public int getArgOffset() {
            int i = seed + 11;
            step = i % 128;
            if ((i % 2 != 0 ? 0 : 1) == 1) {
                if ((AndroidVersionCompat.isQ() ? 41 : 42) != 42) {
                    int i1 = step + 51;
                    seed = i1 % 128;
                    int i2 = i1 % 2;
                    return 1;
                }
                return 0;
            }
            AndroidVersionCompat.isQ();
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ThrowingInvokeHook extends MethodHook {
        private static int seed = 1;
        private static int step;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 15;
            step = i % 128;
            int i1 = i % 2;
            MethodHook.adjustArgs(args);
            Object result = method.invoke(proxy, args);
            int i2 = seed + 53;
            step = i2 % 128;
            if ((i2 % 2 != 0 ? 99 : 65) != 99) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class InvokeReturnHook extends MethodHook {
        private static int seed = 1;
        private static int step;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = step + 3;
            seed = i % 128;
            if ((i % 2 == 0 ? 0 : 1) != 0) {
                Object result = method.invoke(proxy, args);
                int i1 = step + 49;
                seed = i1 % 128;
                int i2 = i1 % 2;
                return result;
            }
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ComponentIntentHook extends MethodHook {
        private static int step;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            Intent intent = new Intent((Intent) args[0]);
            int i = 1;
            String resolvedType = (String) args[1];
            android.content.ComponentName component = intent.getComponent();
            if ((component != null ? 0 : 1) != 1) {
                int i1 = seed + 69;
                step = i1 % 128;
                int i2 = i1 % 2;
                if (HostContext.getPackageName().equals(component.getPackageName())) {
                    int i3 = step + 19;
                    seed = i3 % 128;
                    int i4 = i3 % 2 != 0 ? 0 : i;
                    Object result = method.invoke(proxy, args);
                    if (i4 != 0) {
                        try {
                            int i5 = 85 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    return result;
                }
            }
            int userId = UserIdHelper.getUserId();
            intent.setDataAndType(intent.getData(), resolvedType);
            ServiceInfo info = ServiceResolver.get().resolveService(intent, userId);
            if (info != null) {
                int i2 = seed + 111;
                step = i2 % 128;
                int i3 = i2 % 2;
                args[0] = StubIntents.createStubIntent(VirtualClient.getInst()
                        .getVirtualClientStubId(), info, intent, 0, userId, null);
                return method.invoke(proxy, args);
            }
            if (component != null
                    && (MethodHook.isOutsidePackage(component.getPackageName()) ? 73 : 65) != 65) {
                int i2 = seed + 125;
                step = i2 % 128;
                int i3 = i2 % 2;
                return method.invoke(proxy, args);
            }
            return null;
        }
    }

    public static class ArgClearHook extends ServiceStartHook {
        private static int seed = 1;
        private static int step;

        @Override
        public String getProcessName(Object[] args) {
            int i = seed + 5;
            step = i % 128;
            return (String) ((i % 2 != 0 ? 65 : 30) != 65 ? args[6] : args[85]);
        }

        @Override
        public void clearArg(Object[] args) {
            int i = seed;
            int i1 = i + 67;
            step = i1 % 128;
            int i2 = i1 % 2;
            args[6] = null;
            int i3 = i + 47;
            step = i3 % 128;
            if ((i3 % 2 != 0 ? 97 : 68) == 68) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 79;
            step = i % 128;
            int i1 = i % 2;
            MethodHook.prepareArgs(args);
            Object result = super.call(proxy, method, args);
            int i2 = step + 17;
            seed = i2 % 128;
            if ((i2 % 2 == 0 ? 94 : 45) != 94) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public int getProcessIndex() {
            int i = step + 55;
            int i1 = seed = i % 128;
            int i2 = i % 2;
            int i3 = i1 + 97;
            step = i3 % 128;
            if ((i3 % 2 != 0 ? 13 : 90) != 13) {
                return 7;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ArgClearStateHook extends ServiceStartHook {
        private static int step;
        private static int seed = 1;

        @Override
        public String getProcessName(Object[] args) {
            int i = step;
            int i1 = i + 89;
            seed = i1 % 128;
            int i2 = i1 % 2;
            String processName = (String) args[6];
            int i3 = i + 79;
            seed = i3 % 128;
            int i4 = i3 % 2;
            return processName;
        }

        @Override
        public void clearArg(Object[] args) {
            int i = seed + 107;
            int i1 = step = i % 128;
            int i2 = i % 2;
            args[6] = null;
            int i3 = i1 + 69;
            seed = i3 % 128;
            int i4 = i3 % 2;
        }

        @Override
        public int getProcessIndex() {
            int i = step;
            int i1 = i + 35;
            seed = i1 % 128;
            int i2 = i1 % 2;
            int i3 = i + 87;
            seed = i3 % 128;
            if ((i3 % 2 == 0 ? 0 : 1) != 0) {
                return 7;
            }
            try {
                int i4 = 61 / 0;
                return 7;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public static class ServiceStartHook extends MethodHook {
        public static long cipherKey = 9068521540410717212L;
        private static int step;
        private static int seed = 1;

        // Decodes an obfuscated string and stores the result in out[0].
        private static void decryptString(String encoded, int shift, Object[] out) {
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            String decoded;
            synchronized (StringCipher.lock) {
                char[] result = StringCipher.decode(cipherKey, chars, shift);
                StringCipher.position = 4;
                while (true) {
                    int i1 = StringCipher.position;
                    if (i1 >= result.length) {
                        break;
                    }
                    i1 -= 4;
                    StringCipher.offset = i1;
                    int i2 = StringCipher.position;
                    result[i2] = (char) (int) (result[i2] ^ result[i2 % 4]
                            ^ StringCipher.offset * cipherKey);
                    StringCipher.position++;
                }
                decoded = new String(result, 4, result.length - 4);
            }
            out[0] = decoded;
        }

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            Intent intent = new Intent((Intent) args[2]);
            String resolvedType = (String) args[3];
            IServiceConnection connection = (IServiceConnection) args[4];
            intent.setDataAndType(intent.getData(), resolvedType);
            android.content.ComponentName component = intent.getComponent();
            if (component != null && HostContext.getPackageName().equals(component.getPackageName())) {
                int i = seed + 27;
                step = i % 128;
                if (i % 2 == 0) {
                    return method.invoke(proxy, args);
                }
                method.invoke(proxy, args);
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Redirect the HeyTap OpenID service to the SDK's own proxy service.
            if (component != null && component.compareTo(new android.content.ComponentName("com.heytap.openid",
                    "com.heytap.openid.IdentifyService")) == 0) {
                intent.setComponent(new android.content.ComponentName(HostContext.getPackageName(),
                        "com.calvitia.sdk.openid.proxy.ProxyHeytapIdentifyService"));
                args[2] = intent;
                return method.invoke(proxy, args);
            }
            googleServices: {
                if (intent.getAction() != null && intent.getPackage() != null) {
                    if (!intent.getAction()
                            .equals("com.google.android.contextmanager.service.ContextManagerService.START")) {
                        int i = step + 91;
                        seed = i % 128;
                        int i1 = i % 2;
                        if (!intent.getAction().equals("com.google.android.gms.udc.service.START")) {
                            break googleServices;
                        }
                    }
                    String targetPackage = intent.getPackage();
                    int defaultSize = View.getDefaultSize(0, 0);
                    Object[] decoded = new Object[1];
                    decryptString("",
                            defaultSize, decoded);
                    if ((targetPackage.equals(((String) decoded[0]).intern()) ? 0 : 1) == 0) {
                        ServiceConnectionProxyInClient.addIgnoreConnection(connection);
                        return 0;
                    }
                }
            }
            int processIndex = getProcessIndex();
            int sdkInt = Build.VERSION.SDK_INT;
            packageArg: {
                if (sdkInt >= 23 && (args.length >= 8 ? 73 : 61) == 73) {
                    int i2 = step + 19;
                    int i3 = i2 % 128;
                    seed = i3;
                    if ((i2 % 2 == 0 ? 1 : 0) != 1) {
                        if ((args[processIndex] instanceof String ? 23 : 75) == 75) {
                            break packageArg;
                        }
                    } else {
                        boolean isString = args[processIndex] instanceof String;
                        try {
                            int i4 = 11 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (!isString) {
                            break packageArg;
                        }
                    }
                    i3 += 107;
                    step = i3 % 128;
                    if (i3 % 2 != 0) {
                        args[processIndex] = HostContext.getPackageName();
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    args[processIndex] = HostContext.getPackageName();
                }
            }
            int flags = ClassTypeUtils.intValue(args[5]);
            int userId = UserIdHelper.getUserId();
            ServiceInfo info = ServiceResolver.get().resolveService(intent, userId);
            if (info == null) {
                ResolveInfo resolveInfo = HostPackageManager.get().resolveService(intent, 0);
                if (resolveInfo != null) {
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if ((serviceInfo != null ? 1 : 0) == 0
                            || MethodHook.isOutsidePackage(serviceInfo.packageName)) {
                        MethodHook.fixArgAt(args, args.length - 1);
                        return method.invoke(proxy, args);
                    }
                }
                ServiceConnectionProxyInClient.addIgnoreConnection(connection);
                return 0;
            }
            if ((sdkInt >= 24 ? 1 : 0) == 1 && (0x80000000 & flags) != 0) {
                int i3 = step + 1;
                seed = i3 % 128;
                if ((i3 % 2 == 0 ? 57 : 66) != 57) {
                    args[5] = flags & 0x7fffffff;
                } else {
                    args[2] = flags ^ 0x7fffffff;
                }
            }
            String processName = getProcessName(args);
            String targetProcess = StubService.resolveProcessName(info, processName);
            int pid = ProcessManager.get().initProcess(info.packageName, targetProcess);
            if (pid == -1) {
                AppLogger.e("failed to initProcess for bindService: " + component);
                ServiceConnectionProxyInClient.addIgnoreConnection(connection);
                return 0;
            }
            args[2] = StubIntents.createBindIntent(pid, info, intent, flags, userId, connection, processName);
            args[4] = ServiceConnectionProxyInClient.getOrCreateProxy(connection);
            clearArg(args);
            MethodHook.fixArgAt(args, args.length - 1);
            return method.invoke(proxy, args);
        }

        public String getProcessName(Object[] args) {
            int i = seed + 47;
            step = i % 128;
            if ((i % 2 != 0 ? 0 : 1) == 1) {
                return null;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        public void clearArg(Object[] args) {
            int i = step + 117;
            seed = i % 128;
            if ((i % 2 == 0 ? 46 : 42) != 42) {
                try {
                    int i1 = 62 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        public int getProcessIndex() {
            int i = step;
            int i1 = i + 27;
            seed = i1 % 128;
            int i2 = i1 % 2;
            int i3 = i + 19;
            seed = i3 % 128;
            int i4 = i3 % 2;
            return 6;
        }
    }

    public static class ServiceQueryHook extends MethodHook {
        private static int seed = 1;
        private static int step;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            Intent intent = new Intent((Intent) args[1]);
            String resolvedType = (String) args[2];
            MethodHook.prepareArgs(args);
            android.content.ComponentName component = intent.getComponent();
            if (component != null) {
                int i = seed + 37;
                step = i % 128;
                int i1 = i % 2;
                if (HostContext.getPackageName().equals(component.getPackageName())) {
                    return method.invoke(proxy, args);
                }
            }
            int userId;
            if (HostContext.isServerProcess()) {
                userId = intent.getIntExtra("_calvitia_user_id_", -1);
            } else {
                userId = UserIdHelper.getUserId();
                int i = step + 91;
                seed = i % 128;
                int i1 = i % 2;
            }
            if (userId == -1) {
                return method.invoke(proxy, args);
            }
            intent.setDataAndType(intent.getData(), resolvedType);
            ServiceInfo info = ServiceResolver.get().resolveService(intent, userId);
            if ((info != null ? 91 : 66) != 91) {
                outsideCheck: {
                    if ((component != null ? 5 : 93) == 5) {
                        int i = seed + 103;
                        step = i % 128;
                        int i1 = i % 2;
                        if ((!MethodHook.isOutsidePackage(component.getPackageName()) ? 10
                                : 88) != 10) {
                            break outsideCheck;
                        }
                    }
                    if (intent.getPackage() != null) {
                        int i = step + 45;
                        seed = i % 128;
                        if (i % 2 == 0) {
                            MethodHook.isOutsidePackage(intent.getPackage());
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        if (!MethodHook.isOutsidePackage(intent.getPackage())) {
                            return null;
                        }
                    }
                }
                MethodHook.prepareArgs(args);
                Object result = method.invoke(proxy, args);
                int i = seed + 117;
                step = i % 128;
                int i1 = i % 2;
                return result;
            }
            if ((Build.VERSION.SDK_INT >= 26 ? 62 : 16) != 16) {
                int i = seed + 21;
                step = i % 128;
                if ((i % 2 != 0 ? args.length >= 96 : (args.length >= 6 ? 71 : 63) == 71)
                        && (args[3] instanceof Boolean ? 11 : 29) == 11) {
                    args[3] = Boolean.FALSE;
                }
            }
            int pid = ProcessManager.get().initProcess(info.packageName, info.processName);
            if (pid == -1) {
                AppLogger.e("failed to initProcess when startService for " + component);
                return null;
            }
            args[1] = StubIntents.createStartIntent(pid, info, intent, userId);
            MethodHook.prepareArgs(args);
            if ((android.content.ComponentName) method.invoke(proxy, args) != null) {
                return new android.content.ComponentName(info.packageName, info.name);
            }
            return null;
        }
    }
}
