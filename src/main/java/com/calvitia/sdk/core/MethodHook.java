package com.calvitia.sdk.core;

import android.os.UserHandle;
import android.text.TextUtils;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;

import java.lang.reflect.Method;

/**
 * Hook of one method of a proxied system service. call runs invoke (by default the real method),
 * then afterInvoke with its result. The static helpers rewrite arguments in place: the guest's
 * package name becomes the host's, and the guest's uid the host's, before the call reaches the
 * real service.
 */
public class MethodHook {

    public Object call(Object who, Method method, Object... args) throws Throwable {
        return afterInvoke(who, method, args, invoke(who, method, args));
    }

    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return method.invoke(who, args);
    }

    public Object afterInvoke(Object who, Method method, Object[] args, Object result) throws Throwable {
        return invokeAfter(who, method, args, result);
    }

    /**
     * Result filter that subclasses override; the result passes unchanged by default.
     */
    public Object invokeAfter(Object who, Method method, Object[] args, Object result) throws Throwable {
        return result;
    }

    private static boolean isGuestPackage(Object arg) {
        return arg instanceof String && VirtualClient.getInst().hasInit()
                && arg.equals(VirtualClient.getInst().getVirtualClientPkgName());
    }

    /**
     * Replaces args[index] with the host package when it is the guest's package name.
     */
    public static void fixArgAt(Object[] args, int index) {
        if (args != null && index >= 0 && index < args.length && isGuestPackage(args[index])) {
            args[index] = HostContext.getPackageName();
        }
    }

    /**
     * Replaces every argument that is the guest's package name.
     */
    public static void fixArgs(Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            fixArgAt(args, i);
        }
    }

    /**
     * Replaces the first argument that is the guest's package name.
     */
    public static void prepareArgs(Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            if (isGuestPackage(args[i])) {
                args[i] = HostContext.getPackageName();
                return;
            }
        }
    }

    /**
     * Replaces the last argument that is the guest's package name.
     */
    public static void processArgs(Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = args.length - 1; i >= 0; i--) {
            if (isGuestPackage(args[i])) {
                args[i] = HostContext.getPackageName();
                return;
            }
        }
    }

    /**
     * Replaces Integer arguments equal to the guest's uid with the host's uid.
     */
    public static void adjustArgs(Object[] args) {
        if (args == null || !VirtualClient.getInst().hasInit()) {
            return;
        }
        int guestUid = VirtualClient.getInst().getVirtualClientUid();
        if (guestUid == HostContext.getUid()) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer && (Integer) args[i] == guestUid) {
                args[i] = HostContext.getUid();
            }
        }
    }

    /**
     * Package names and uids of the guest both become the host's.
     */
    public static void normalizeArgs(Object[] args) {
        fixArgs(args);
        adjustArgs(args);
    }

    /**
     * Replaces Integer arguments equal to the guest's user id with the host's user id.
     */
    public static void sanitizeArgs(Object[] args) {
        if (args == null || !VirtualClient.getInst().hasInit()) {
            return;
        }
        int guestUser = UserHandle.getUserId(VirtualClient.getInst().getVirtualClientUid());
        int hostUser = UserHandle.myUserId();
        if (guestUser == hostUser) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer && (Integer) args[i] == guestUser) {
                args[i] = hostUser;
            }
        }
    }

    public static boolean isHostPackage(String packageName) {
        return TextUtils.equals(packageName, HostContext.getPackageName());
    }

    /**
     * The host's package, or one of its own processes' packages named after it (host.xxx).
     */
    public static boolean isHostSidePackage(String packageName) {
        return packageName != null && (isHostPackage(packageName)
                || packageName.startsWith(HostContext.getPackageName() + "."));
    }

    /**
     * A package that is neither the host's nor the guest's running here: it lives on the device
     * outside the virtual space.
     */
    public static boolean isOutsidePackage(String packageName) {
        return packageName != null && !isHostSidePackage(packageName)
                && !packageName.equals(VirtualClient.getInst().getVirtualClientPkgName());
    }
}
