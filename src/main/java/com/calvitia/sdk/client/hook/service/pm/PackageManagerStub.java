/*
 * Intercepts package-manager binder calls made inside the virtual client, with one MethodProxy
 * subclass per behaviour. Query handlers mostly ask VirtualPackageManager.get() first. When it has
 * no answer, they rewrite the argument array in place with replaceUserIdArg or replacePackageArg
 * and call the same method on the object passed in. They keep host results only when isVisibleApp
 * or isVisiblePackage accept them, after InfoFixer adjusts them. Merging list queries append the
 * filtered host list to the virtual one and rewrap it when the method returns a ParceledListSlice.
 * Other handlers answer with fixed values, or route permissions, signatures, deletion, data
 * clearing and installer sessions to virtual services.
 */
package com.calvitia.sdk.client.hook.service.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ParceledListSlice;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvitia.sdk.application.IntentInterceptor;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.methodproxy.CompatSettings;
import com.calvitia.sdk.methodproxy.InfoFixer;
import com.calvitia.sdk.internal.ConfigurationService;
import com.calvitia.sdk.methodproxy.MethodProxy;
import com.calvitia.sdk.manager.VirtualPackageManager;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.server.virtualservice.pm.IPackageInstaller;
import com.calvitia.sdk.server.virtualservice.pm.ParcelableList;
import com.calvitia.sdk.server.virtualservice.pm.ReceiverInfo;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionInfo;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionParams;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Method proxies for the package manager binder interface.
 */
public class PackageManagerStub {

    /**
     * Bit tested by GetPackageInfo after MATCH_ANY_USER is stripped. When it is set, the lookup
     * skips VirtualPackageManager and goes straight to the underlying object with only the user
     * argument rewritten.
     */
    private static final int MATCH_FACTORY_ONLY = 0x00200000;
    private static int parity;
    /**
     * Bit removed from the flags before lookups in GetPackageInfo and GetSharedLibraries.
     * GetSharedLibraries widens it to long before inverting it, so the mask clears just this bit
     * of a Long flags value: 0x00400008L becomes 0x8L.
     */
    private static final int MATCH_ANY_USER = 0x00400000;
    private static int counter = 1;

    // Reads an int argument that may be boxed either as Long or as Integer.
    public static int argInt(int i, Object[] os) {
        int i1 = counter + 23;
        parity = i1 % 128;
        if (i1 % 2 == 0) {
            // A Long argument is narrowed by a plain cast, which keeps its low 32 bits, so
            // 4294967301L (0x1_0000_0005) becomes 5. Callers pass the index of the flags slot,
            // e.g. argInt(2, args) for the query methods. A null slot fails here with a
            // NullPointerException from getClass.
            if (os[i].getClass() == Long.class) {
                return (int) ((Long) os[i]).longValue();
            }
            if ((os[i].getClass() == Integer.class ? 0 : 1) != 0) {
                return (Integer) os[i];
            }
            int i2 = parity + 41;
            counter = i2 % 128;
            if (i2 % 2 == 0) {
                int intValue = (Integer) os[i];
                try {
                    int i3 = 69 / 0;
                    return intValue;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // An Integer argument is unboxed unchanged, so flags 0x80 come back as 128.
            return (Integer) os[i];
        }
        os[i].getClass();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Answers getInstrumentationInfo from VirtualPackageManager alone. The underlying object is
     * not called, so a component unknown to the virtual side yields null.
     */
    public static class GetInstrumentationInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            int i = counter + 81;
            parity = i % 128;
            android.content.ComponentName name;
            Object o1;
            if ((i % 2 != 0 ? 71 : 73) != 73) {
                name = (android.content.ComponentName) args[1];
                o1 = args[1];
            } else {
                name = (android.content.ComponentName) args[0];
                o1 = args[1];
            }
            // The flags slot is unboxed straight to int, so it must hold a non-null Integer;
            // unlike argInt, a Long here raises ClassCastException.
            int flags = (Integer) o1;
            InstrumentationInfo info = VirtualPackageManager.get().getInstrumentationInfo(name, flags);
            int i1 = counter + 95;
            parity = i1 % 128;
            int i2 = i1 % 2;
            return info;
        }
    }

    /**
     * Forwards the call to the underlying object after replacePackageArg has run on the arguments;
     * any user id argument is passed on as the caller gave it.
     */
    public static class PackageRelay extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 75;
            parity = i % 128;
            int i1 = i % 2;
            // replacePackageArg changes the args array in place, which is why that same array is
            // handed to method.invoke on the next line.
            replacePackageArg(args);
            Object result = method.invoke(proxy, args);
            int i2 = counter + 107;
            parity = i2 % 128;
            int i3 = i2 % 2;
            return result;
        }
    }

    /**
     * Routes the clear-data request to VirtualPackageManager with its package name, observer and
     * user id. The underlying object is not called, and null is returned as the void result.
     */
    public static class ClearApplicationUserData extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 87;
            counter = i % 128;
            int i1 = i % 2;
            String packageName = (String) args[0];
            IPackageDataObserver observer = (IPackageDataObserver) args[1];
            // The user id slot is unboxed directly and must be a non-null Integer, or the call
            // fails before the virtual request is made.
            int userId = (Integer) args[2];
            VirtualPackageManager.get().clearApplicationUserData(packageName, observer, userId);
            int i2 = parity + 55;
            counter = i2 % 128;
            int i3 = i2 % 2;
            return null;
        }
    }

    /**
     * Swallows the intercepted call: the underlying object is not called and the caller receives
     * null.
     */
    public static class NullResult extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 109;
            int i1 = parity = i % 128;
            int i2 = i % 2;
            int i3 = i1 + 111;
            counter = i3 % 128;
            if ((i3 % 2 == 0 ? 1 : 0) != 1) {
                return null;
            }
            try {
                int i4 = 4 / 0;
                return null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Handles calls that carry an IntentSender by firing that sender itself from the host context,
     * then reports 0 as the result; the underlying object is not called.
     */
    public static class SendIntentSender extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // ArrayUtils.getFirst picks the first argument of type IntentSender, so when several
            // are present only the earliest one is sent.
            android.content.IntentSender first = (android.content.IntentSender) ArrayUtils.getFirst(args,
                    android.content.IntentSender.class);
            // With no IntentSender among the arguments nothing is sent, yet 0 is still returned to
            // the caller.
            if ((first != null ? 0 : 1) == 0) {
                int i = parity + 65;
                counter = i % 128;
                int i1 = i % 2;
                // The sender is fired with code 0 and with no fill-in intent, completion callback
                // or handler. An exception from sendIntent propagates out of invoke, and the 0 is
                // then not returned.
                first.sendIntent(HostContext.getContext(), 0, null, null, null);
                int i2 = counter + 67;
                parity = i2 % 128;
                int i3 = i2 % 2;
            }
            return 0;
        }
    }

    /**
     * Forwards the call after rewriting the package argument and then the user id argument in
     * place; the underlying result is returned unchanged.
     */
    public static class PackageUserHook extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 85;
            parity = i % 128;
            Object o1;
            if ((i % 2 != 0 ? 0 : 1) != 1) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                o1 = method.invoke(proxy, args);
                try {
                    int i1 = 62 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                replacePackageArg(args);
                replaceUserIdArg(args);
                o1 = method.invoke(proxy, args);
            }
            return o1;
        }
    }

    /**
     * Merges the content providers VirtualPackageManager resolves with the visible ones the
     * underlying object returns, virtual entries first, and returns the shape the method declares.
     */
    public static class QueryIntentContentProviders extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Decided up front from the method's return type; it governs both unwrapping the
            // underlying result and wrapping the merged list at the end.
            boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            int i = com.calvitia.sdk.proxy.UserHelper.myUserId();
            // The virtual query reads the intent, resolved type and flags before replaceUserIdArg
            // touches the array. It is scoped to UserHelper.myUserId() rather than to any user id
            // the caller supplied.
            List list = VirtualPackageManager.get().queryIntentContentProviders((android.content.Intent) args[0],
                    (String) args[1], PackageManagerStub.argInt(2, args), i);
            replaceUserIdArg(args);
            Object o1 = method.invoke(proxy, args);
            // For a ParceledListSlice return, the inner List is pulled out through
            // Ref_ParceledListSlice.getList, so the filtering below edits that list in place. A
            // null host result skips filtering and leaves only the virtual entries.
            List list1 = (List) (z ? Ref_ParceledListSlice.getList.invoke(o1) : o1);
            if ((list1 != null ? 37 : 74) == 37) {
                Iterator iterator = list1.iterator();
                while (true) {
                    if ((iterator.hasNext() ? 46 : 36) != 46) {
                        // Host entries are appended after the virtual ones. Example: virtual [A]
                        // and host [B, C], with C rejected by isVisibleApp, give [A, B].
                        list.addAll(list1);
                        break;
                    }
                    int i1 = counter + 73;
                    parity = i1 % 128;
                    if ((i1 % 2 != 0 ? 1 : 0) != 1) {
                        ResolveInfo info = (ResolveInfo) iterator.next();
                        if (info != null) {
                            int i2 = parity + 69;
                            counter = i2 % 128;
                            if ((i2 % 2 == 0 ? 97 : 78) == 97) {
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            ProviderInfo providerInfo = info.providerInfo;
                            // An entry survives only when it has providerInfo and isVisibleApp
                            // accepts its applicationInfo. Survivors go through
                            // InfoFixer.fixComponentInfo before being appended.
                            if (providerInfo != null && isVisibleApp(providerInfo.applicationInfo)) {
                                InfoFixer.fixComponentInfo(info.providerInfo);
                                continue;
                            }
                        }
                        // Null entries, entries without providerInfo and hidden entries are
                        // removed through the iterator, so the host list must support removal.
                        iterator.remove();
                        int i2 = parity + 41;
                        counter = i2 % 128;
                        int i3 = i2 % 2;
                        continue;
                    }
                    ResolveInfo info = (ResolveInfo) iterator.next();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Checks the return type again and wraps the merged list with
            // ParceledListSliceCompat.toSlice when a slice is expected.
            if (com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method)) {
                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            }
            return list;
        }
    }

    /**
     * Rewrites the package argument and then the user id argument in place, and returns whatever
     * the underlying object answers.
     */
    public static class PackageUserPassThrough extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 51;
            counter = i % 128;
            if ((i % 2 == 0 ? 1 : 47) == 47) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = counter + 23;
                parity = i1 % 128;
                int i2 = i1 % 2;
                return result;
            }
            replacePackageArg(args);
            replaceUserIdArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Answers a permission check locally when VirtualPackageManager knows the permission, and
     * otherwise asks the underlying object as the host user.
     */
    public static class CheckVirtualPermission extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 111;
            parity = i % 128;
            int i1 = i % 2 != 0 ? 67 : 26;
            int i2 = 1;
            l1: {
                if (i1 != 26) {
                    String s = (String) args[1];
                    String s1 = (String) args[1];
                    ((Integer) args[4]).intValue();
                    if ((VirtualPackageManager.get().getPermissionInfo(s, 1) == null ? 0 : i2) == 0) {
                        break l1;
                    }
                } else {
                    // The permission name comes from args[0], and it is the only argument the
                    // virtual lookup uses.
                    String s = (String) args[0];
                    String s1 = (String) args[1];
                    ((Integer) args[2]).intValue();
                    // A permission defined in the virtual space is reported as granted: the
                    // Integer 0 returned below equals PackageManager.PERMISSION_GRANTED.
                    if (VirtualPackageManager.get().getPermissionInfo(s, 0) == null) {
                        break l1;
                    }
                }
                Integer integer = 0;
                int i3 = counter + 117;
                parity = i3 % 128;
                if (i3 % 2 == 0) {
                    return integer;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // Unknown permissions fall through to the underlying object with the user slot args[2]
            // overwritten by UserHelper.hostUserId(), so the host decides for the host user rather
            // than for the user id the caller passed.
            args[2] = com.calvitia.sdk.proxy.UserHelper.hostUserId();
            Object result = method.invoke(proxy, args);
            int i3 = parity + 75;
            counter = i3 % 128;
            int i4 = i3 % 2;
            return result;
        }
    }

    /**
     * Looks up ActivityInfo for a component, preferring the virtual record and falling back to
     * visible host activities.
     */
    public static class GetActivityInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 41;
            counter = i % 128;
            android.content.ComponentName name;
            if ((i % 2 == 0 ? 1 : 0) != 0) {
                name = (android.content.ComponentName) args[0];
                // Components of the host package itself are forwarded untouched, with no user id
                // rewrite and no InfoFixer pass.
                if (HostContext.getPackageName().equals(name.getPackageName())) {
                    return method.invoke(proxy, args);
                }
            } else {
                name = (android.content.ComponentName) args[0];
                if ((HostContext.getPackageName().equals(name.getPackageName()) ? 35 : 55) == 35) {
                    return method.invoke(proxy, args);
                }
            }
            // argInt accepts the flags as either Integer or Long, and the virtual lookup receives
            // them unchanged.
            int i1 = PackageManagerStub.argInt(1, args);
            ActivityInfo info = VirtualPackageManager.get().getActivityInfo(name, i1);
            if (info == null) {
                int i2 = parity + 123;
                counter = i2 % 128;
                int i3 = i2 % 2;
                // The user id is rewritten only on this fallback path, after the virtual lookup
                // has already read the arguments.
                replaceUserIdArg(args);
                info = (ActivityInfo) method.invoke(proxy, args);
                if (info != null) {
                    int i4 = parity + 49;
                    counter = i4 % 128;
                    int i5 = i4 % 2;
                    // A host activity is returned only when isVisibleApp accepts its application,
                    // after InfoFixer.fixComponentInfo has adjusted it. Otherwise the caller gets
                    // null, as if the component did not exist.
                    if (isVisibleApp(info.applicationInfo)) {
                        InfoFixer.fixComponentInfo(info);
                        int i6 = parity + 63;
                        counter = i6 % 128;
                        int i7 = i6 % 2;
                        return info;
                    }
                }
                return null;
            }
            return info;
        }
    }

    /**
     * Merges the broadcast receivers VirtualPackageManager resolves with those from the underlying
     * object. Host entries are kept only for packages the virtual space does not have and that
     * isVisibleApp accepts.
     */
    public static class QueryIntentReceivers extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 125;
            parity = i % 128;
            int i1 = i % 2;
            boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            int i2 = com.calvitia.sdk.proxy.UserHelper.myUserId();
            // The virtual query uses the original flags from args[2] and UserHelper.myUserId();
            // replaceUserIdArg runs only afterwards, for the underlying call.
            List list = VirtualPackageManager.get().queryIntentReceivers((android.content.Intent) args[0],
                    (String) args[1], PackageManagerStub.argInt(2, args), i2);
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            List list1 = (List) (z ? Ref_ParceledListSlice.getList.invoke(result) : result);
            if (list1 != null) {
                Iterator iterator = list1.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo info = (ResolveInfo) iterator.next();
                    // A host entry is kept only when it has activityInfo, its package is not
                    // installed in the virtual space, and isVisibleApp accepts its application.
                    // This keeps packages the virtual query already covered from being listed
                    // twice.
                    if (info != null && info.activityInfo != null && (!VirtualPackageManager.get()
                            .isPackageInstalled(info.activityInfo.packageName) ? 96 : 90) != 90) {
                        int i3 = counter + 29;
                        parity = i3 % 128;
                        int i4 = i3 % 2;
                        if (isVisibleApp(info.activityInfo.applicationInfo)) {
                            InfoFixer.fixComponentInfo(info.activityInfo);
                            int i5 = parity + 73;
                            counter = i5 % 128;
                            int i6 = i5 % 2;
                            continue;
                        }
                        int i5 = parity + 67;
                        counter = i5 % 128;
                        int i6 = i5 % 2;
                    }
                    // Null entries and rejected entries are dropped through the iterator before
                    // the lists are merged.
                    iterator.remove();
                }
                // Example: virtual [R1 from p] and host [R1' from p, R2 from q], with q visible
                // and not virtual, give [R1, R2]. A null host result adds nothing.
                list.addAll(list1);
                int i3 = counter + 83;
                parity = i3 % 128;
                int i4 = i3 % 2;
            }
            // Wraps the merged list in a ParceledListSlice when the intercepted method returns
            // one; otherwise the plain List is returned.
            if ((z ? 0 : 1) != 1) {
                int i3 = parity + 101;
                counter = i3 % 128;
                if (i3 % 2 == 0) {
                    ParceledListSlice slice = com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
                    try {
                        int i4 = 75 / 0;
                        return slice;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            }
            return list;
        }
    }

    /**
     * Reports only the packages VirtualPackageManager lists for the given flags. The underlying
     * object is not called, so host-installed apps are absent from the answer.
     */
    public static class GetInstalledPackages extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 47;
            parity = i % 128;
            List list;
            if ((i % 2 != 0 ? 1 : 0) != 1) {
                boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
                // Flags come from args[0] through argInt, and the virtual call takes no user id.
                int i1 = PackageManagerStub.argInt(0, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                list = VirtualPackageManager.get().getInstalledPackages(i1);
                if (!z) {
                    return list;
                }
            } else {
                boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
                int i1 = PackageManagerStub.argInt(1, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                list = VirtualPackageManager.get().getInstalledPackages(i1);
                if ((z ? 0 : 1) == 1) {
                    return list;
                }
            }
            int i1 = counter + 21;
            parity = i1 % 128;
            if ((i1 % 2 != 0 ? 52 : 38) != 52) {
                // For a ParceledListSlice return type the virtual list is wrapped with
                // ParceledListSliceCompat.toSlice; otherwise the plain List was already returned
                // above.
                ParceledListSlice slice = com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
                int i2 = parity + 61;
                counter = i2 % 128;
                if (i2 % 2 == 0) {
                    try {
                        int i3 = 24 / 0;
                        return slice;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return slice;
            }
            com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns VirtualPackageManager's installed applications for the caller's flags, wrapped as a
     * ParceledListSlice when the method declares one; the underlying object is not consulted.
     */
    public static class GetInstalledApplications extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 117;
            counter = i % 128;
            List list;
            if (i % 2 == 0) {
                boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
                // Flags are read with argInt from args[0], so both Integer and Long flag values
                // work.
                int i1 = PackageManagerStub.argInt(0, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                list = VirtualPackageManager.get().getInstalledApplications(i1);
                if ((z ? 85 : 77) == 85) {
                    return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
                }
            } else {
                boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
                int i1 = PackageManagerStub.argInt(0, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                list = VirtualPackageManager.get().getInstalledApplications(i1);
                if ((z ? 8 : 56) != 56) {
                    return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
                }
            }
            int i1 = counter + 83;
            parity = i1 % 128;
            int i2 = i1 % 2;
            return list;
        }
    }

    /**
     * Forwards getInstallSourceInfo, then overwrites the installer fields of the returned object
     * with the installer VirtualPackageManager records for the package.
     */
    public static class GetInstallSourceInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 21;
            counter = i % 128;
            int i1 = i % 2;
            int i2 = 1;
            if ((i1 == 0 ? 1 : 37) == 37) {
                // The first String argument is captured before replacePackageArg runs. That call
                // rewrites the array in place, and the original name is what the virtual installer
                // lookup needs.
                String first = (String) ArrayUtils.getFirst(args, String.class);
                replacePackageArg(args);
                Object o1 = method.invoke(proxy, args);
                // A null result from the underlying object is passed back as null without any
                // patching.
                if ((o1 == null ? 0 : i2) != 0) {
                    int i3 = parity + 81;
                    counter = i3 % 128;
                    int i4 = i3 % 2;
                    try {
                        String s1 = VirtualPackageManager.get().getInstallerPackageName(first);
                        // All three package fields are set by reflection through RefHelper to the
                        // same virtual installer name.
                        RefHelper.setObjectField(o1, "mInstallingPackageName", s1);
                        RefHelper.setObjectField(o1, "mInitiatingPackageName", s1);
                        RefHelper.setObjectField(o1, "mOriginatingPackageName", s1);
                    } catch (Throwable e) {
                        AppLogger.e(e);
                        return o1;
                    }
                    int i5 = parity + 59;
                    counter = i5 % 128;
                    int i6 = i5 % 2;
                }
                return o1;
            }
            String first = (String) ArrayUtils.getFirst(args, String.class);
            replacePackageArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Stores a component's enabled state in VirtualPackageManager. When a component becomes
     * enabled, it also registers the matching receiver in this process and dispatches a change
     * event; the underlying object is not called.
     */
    public static class SetComponentEnabledSetting extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 83;
            counter = i % 128;
            int i1 = i % 2;
            android.content.ComponentName name = (android.content.ComponentName) args[0];
            int newState = (Integer) args[1];
            int flags = (Integer) args[2];
            // The old state is read before the new one is stored, so the comparison below sees the
            // previous value.
            int i2 = VirtualPackageManager.get().getComponentEnabledSetting(name);
            VirtualPackageManager.get().setComponentEnabledSetting(name, newState, flags);
            // Nothing more happens when the state does not change. Example: old 2 and new 1
            // registers and dispatches; old 1 and new 1 does neither.
            if (i2 != newState) {
                int i3 = parity + 91;
                counter = i3 % 128;
                int i4 = i3 % 2;
                // Only newState 1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, triggers the
                // follow-up work; disabling or resetting to default just stores the state.
                if ((newState == 1 ? 62 : 95) == 62) {
                    try {
                        ReceiverInfo info = VirtualPackageManager.get()
                                .getReceiverInfoFromComponent(name, flags, com.calvitia.sdk.proxy.UserHelper.callingUid());
                        // The receiver is registered with ReceiverManager only if
                        // VirtualPackageManager resolves it for the calling uid and its process
                        // name equals this client process. Receivers belonging to other processes
                        // are left alone.
                        if ((info != null ? 19 : 45) != 45 && TextUtils.equals(info.activityInfo.processName,
                                VirtualClient.getInst().getVirtualClientProcessName())) {
                            com.calvitia.sdk.client.receiver.ReceiverManager.get().register(info);
                        }
                        // The event bundle carries package_name and class_name even when no
                        // receiver was registered here, so EventDispatcher listeners learn of
                        // every enable.
                        android.os.Bundle bundle = new android.os.Bundle();
                        bundle.putString("package_name", name.getPackageName());
                        bundle.putString("class_name", name.getClassName());
                        EventDispatcher.dispatchEvent(BinderEvent.TYPE_COMPONENT_SETTING_CHANGE, bundle);
                    } catch (Exception e) {
                        AppLogger.e(e);
                    }
                }
            }
            Integer integer = 0;
            int i3 = counter + 31;
            parity = i3 % 128;
            int i4 = i3 % 2;
            return integer;
        }
    }

    /**
     * Looks up ProviderInfo for a component, preferring the virtual record and falling back to
     * visible host providers.
     */
    public static class GetProviderInfo extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = 0;
            android.content.ComponentName name = (android.content.ComponentName) args[0];
            // Flags are read with argInt before the host-package test, so both paths see the same
            // value.
            int i1 = PackageManagerStub.argInt(1, args);
            // For components outside the host package the virtual lookup runs first. Host-package
            // components skip it and are forwarded below with only the user id rewritten.
            if ((HostContext.getPackageName().equals(name.getPackageName()) ? 66 : 78) != 66) {
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                ProviderInfo info = VirtualPackageManager.get().getProviderInfo(name, i1);
                if ((info == null ? 1 : i) != 0) {
                    replaceUserIdArg(args);
                    // Fallback for a component unknown to the virtual space: the user id is
                    // rewritten, and the host answer is returned only if isVisibleApp accepts it,
                    // after InfoFixer adjusts it. Otherwise the result is null.
                    info = (ProviderInfo) method.invoke(proxy, args);
                    if (info != null) {
                        int i3 = counter + 71;
                        parity = i3 % 128;
                        int i4 = i3 % 2;
                        if (isVisibleApp(info.applicationInfo)) {
                            InfoFixer.fixComponentInfo(info);
                            return info;
                        }
                    }
                    return null;
                }
                return info;
            }
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            int i2 = parity + 55;
            counter = i2 % 128;
            int i3 = i2 % 2;
            return result;
        }
    }

    /**
     * Resolves ApplicationInfo. The host package goes to the underlying object; every other
     * package goes first to VirtualPackageManager, then to the host only if the package is
     * visible.
     */
    public static class GetApplicationInfo extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 117;
            parity = i % 128;
            String packageName;
            int i1;
            if ((i % 2 != 0 ? 1 : 0) != 1) {
                packageName = (String) args[0];
                i1 = PackageManagerStub.argInt(1, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                // The host's own package is forwarded with the user id rewritten, without flag
                // edits or an InfoFixer pass.
                if (HostContext.getPackageName().equals(packageName)) {
                    replaceUserIdArg(args);
                    return method.invoke(proxy, args);
                }
            } else {
                packageName = (String) args[0];
                i1 = PackageManagerStub.argInt(0, args);
                com.calvitia.sdk.proxy.UserHelper.myUserId();
                if (HostContext.getPackageName().equals(packageName)) {
                    replaceUserIdArg(args);
                    return method.invoke(proxy, args);
                }
            }
            if ((i1 & 0x4000000) != 0) {
                int i2 = counter + 101;
                parity = i2 % 128;
                if ((i2 % 2 != 0 ? 7 : 19) != 19) {
                    i1 |= 0xfbffffff;
                    AppLogger.e("getApplicationInfo flags error\uff0c\u9700\u8981\u770b\u4e00\u4e0b\u62a5\u9519\u662f\u4e0d\u662f\u8fd9\u4e2a\u539f\u56e0\u5440");
                } else {
                    // Masking with 0xfbffffff clears only bit 0x4000000, so caller flags 0x4000080
                    // become 0x80. An error is logged, while the args array keeps the caller's
                    // value.
                    i1 &= 0xfbffffff;
                    AppLogger.e("getApplicationInfo flags error\uff0c\u9700\u8981\u770b\u4e00\u4e0b\u62a5\u9519\u662f\u4e0d\u662f\u8fd9\u4e2a\u539f\u56e0\u5440");
                }
            }
            boolean z = CompatSettings.get()
                    .shouldMatchStaticLibraries(VirtualClient.getInst().getVirtualClientPkgName());
            // The bit is set again for the virtual client's own package, or for any package when
            // CompatSettings.shouldMatchStaticLibraries holds for the client. Example: flags 0x80
            // for the client package become 0x4000080 before the virtual lookup.
            if ((!VirtualClient.getInst().getVirtualClientPkgName().equals(packageName) ? 66 : 3) == 3 || z) {
                i1 |= 0x4000000;
                int i2 = counter + 21;
                parity = i2 % 128;
                int i3 = i2 % 2;
            }
            // Only this virtual lookup sees the adjusted flags; the fallback below forwards the
            // original args.
            android.content.pm.ApplicationInfo info = VirtualPackageManager.get().getApplicationInfo(packageName, i1);
            if (info != null) {
                int i2 = parity + 119;
                counter = i2 % 128;
                if (i2 % 2 == 0) {
                    try {
                        int i3 = 36 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return info;
            }
            // A package unknown to the virtual space is looked up on the host only if
            // isVisiblePackage accepts its name; otherwise null is returned, as for a missing
            // package.
            if (isVisiblePackage(packageName)) {
                replaceUserIdArg(args);
                android.content.pm.ApplicationInfo info1 = (android.content.pm.ApplicationInfo) method.invoke(proxy, args);
                if (info1 != null) {
                    int i2 = parity + 15;
                    counter = i2 % 128;
                    if (i2 % 2 == 0) {
                        // Host answers pass through InfoFixer.fixApplicationInfo before they reach
                        // the caller; a null host answer is returned as null.
                        InfoFixer.fixApplicationInfo(info1);
                        try {
                            int i3 = 99 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                    } else {
                        InfoFixer.fixApplicationInfo(info1);
                    }
                }
                return info1;
            }
            return null;
        }
    }

    /**
     * Resolves the best activity for an intent from VirtualPackageManager first, then from the
     * host. An optional IntentInterceptor may replace the host answer, which is kept only when
     * isVisibleApp accepts it.
     */
    public static class ResolveIntent extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 49;
            counter = i % 128;
            int i1 = i % 2;
            int i2 = 0;
            android.content.Intent intent;
            String resolvedType;
            int i3;
            ResolveInfo info;
            if ((i1 == 0 ? 1 : 0) != 1) {
                intent = (android.content.Intent) args[0];
                resolvedType = (String) args[1];
                // The flags are taken from args[2] through argInt, and the same intent, type and
                // flags are later handed to the interceptor.
                i3 = PackageManagerStub.argInt(2, args);
                info = VirtualPackageManager.get().resolveIntent(intent, resolvedType, i3);
                if (info != null) {
                    return info;
                }
            } else {
                intent = (android.content.Intent) args[0];
                resolvedType = (String) args[1];
                i3 = PackageManagerStub.argInt(5, args);
                info = VirtualPackageManager.get().resolveIntent(intent, resolvedType, i3);
                if (info != null) {
                    return info;
                }
            }
            // The user id is rewritten only once the virtual side has returned null.
            replaceUserIdArg(args);
            ResolveInfo info1 = (ResolveInfo) method.invoke(proxy, args);
            l1: {
                Exception e;
                l2: {
                    IntentInterceptor interceptor;
                    try {
                        // The interceptor is optional; when none is configured, the host answer is
                        // used as is.
                        interceptor = ConfigurationService.getInstance().getIntentInterceptor();
                        if (interceptor == null) {
                            break l1;
                        }
                    } catch (Exception e1) {
                        e = e1;
                        break l2;
                    }
                    int i4 = parity + 35;
                    counter = i4 % 128;
                    int i5 = i4 % 2;
                    ResolveInfo info2;
                    l3: {
                        try {
                            if (i5 != 0) {
                                // A non-null interceptor answer replaces the host answer; a null
                                // one keeps the host answer.
                                info2 = interceptor.onInterceptResolveHostIntent(info1, intent, resolvedType, i3);
                                if (info2 != null) {
                                    break l3;
                                }
                                break l1;
                            }
                            info2 = interceptor.onInterceptResolveHostIntent(info1, intent, resolvedType, i3);
                        } catch (Exception e1) {
                            e = e1;
                            break l2;
                        }
                        try {
                            int i6 = 96 / 0;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                        if (info2 == null) {
                            break l1;
                        }
                    }
                    info1 = info2;
                    int i6 = parity + 7;
                    counter = i6 % 128;
                    int i7 = i6 % 2;
                    break l1;
                }
                // An Exception from fetching or running the interceptor is logged and the host
                // answer is used unchanged, so a throwing interceptor does not fail the call.
                AppLogger.e(e);
            }
            if ((info1 == null ? 3 : i2) == 0) {
                int i4 = parity + 63;
                counter = i4 % 128;
                if (i4 % 2 == 0) {
                    isVisibleApp(info1.activityInfo.applicationInfo);
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // The chosen answer is returned after InfoFixer only when isVisibleApp accepts its
                // application. This step needs its activityInfo to be non-null.
                if (isVisibleApp(info1.activityInfo.applicationInfo)) {
                    InfoFixer.fixComponentInfo(info1.activityInfo);
                    return info1;
                }
            }
            // Reached when the host answer is null or hidden. info is still null at this point, so
            // the caller gets null.
            return info;
        }
    }

    /**
     * Answers activitySupportsIntent from VirtualPackageManager alone, using the component, intent
     * and resolved type from the first three arguments.
     */
    public static class ActivitySupportsIntent extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 47;
            counter = i % 128;
            int i1 = i % 2;
            android.content.ComponentName name = (android.content.ComponentName) args[0];
            android.content.Intent intent = (android.content.Intent) args[1];
            String resolvedType = (String) args[2];
            Boolean b = VirtualPackageManager.get().activitySupportsIntent(name, intent, resolvedType);
            int i2 = counter + 105;
            parity = i2 % 128;
            int i3 = i2 % 2;
            return b;
        }
    }

    /**
     * Uninstalls the package from the virtual space and reports the outcome, on a background
     * thread, to whichever delete observer the caller passed; the underlying object is not called.
     */
    public static class DeletePackage extends MethodProxy {
        private static int parity;
        private static int counter = 1;
        /**
         * Created on first use by observerHandler and reused for every later delete handled by
         * this proxy instance.
         */
        private android.os.Handler handler;

        private static void notifyObserver2(IPackageDeleteObserver2 observer, String packageName, boolean deleted) {
            try {
                // Return code 1 reports success and -1 failure, with "ok" as the message in both
                // cases. Example: deleted false gives onPackageDeleted(name, -1, "ok").
                observer.onPackageDeleted(packageName, (deleted ? 1 : 0) == 0 ? -1 : 1, "ok");
            } catch (Throwable e) {
                // A failing observer, for instance one behind a dead binder, is logged at warn
                // level and does not disturb the handler thread.
                AppLogger.w(e);
                int i = parity + 101;
                counter = i % 128;
                int i1 = i % 2;
                return;
            }
            int i = parity + 123;
            counter = i % 128;
            int i1 = i % 2;
            int i2 = parity + 101;
            counter = i2 % 128;
            int i3 = i2 % 2;
        }

        // Lazily creates the handler thread on which delete observers are notified.
        private android.os.Handler observerHandler() {
            // The handler is built once under a lock on this instance, and the second null test
            // stops two racing callers from starting two threads. The thread named delete_package
            // is started here and is not quit anywhere in this class.
            if (handler == null) {
                synchronized (this) {
                    if (handler == null) {
                        HandlerThread thread = new HandlerThread("delete_package");
                        thread.start();
                        handler = new android.os.Handler(thread.getLooper());
                    }
                }
            }
            return handler;
        }

        private static void notifyObserver(IPackageDeleteObserver observer, String packageName, boolean deleted) {
            int i = parity;
            int i1 = i + 13;
            counter = i1 % 128;
            if (i1 % 2 != 0) {
                int i2;
                // Code 1 is reported through packageDeleted for a successful uninstall, and -1
                // otherwise.
                if (deleted) {
                    i2 = 1;
                    i += 107;
                    counter = i % 128;
                    int i3 = i % 2;
                } else {
                    i2 = -1;
                }
                try {
                    observer.packageDeleted(packageName, i2);
                } catch (Throwable e) {
                    // Observer exceptions are logged at warn level so the handler thread carries
                    // on.
                    AppLogger.w(e);
                }
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            l1: {
                l2: {
                    Throwable e;
                    l3: {
                        boolean deleted;
                        int indexOfObject;
                        try {
                            // The virtual uninstall happens before the observers are looked up, so
                            // it takes effect even when no observer was passed.
                            deleted = VirtualPackageManager.get().uninstallPackage(packageName);
                            indexOfObject = ArrayUtils.indexOfObject(args, IPackageDeleteObserver.class, 0);
                            int indexOfObject1 = ArrayUtils.indexOfObject(args, IPackageDeleteObserver2.class, 0);
                            // An IPackageDeleteObserver argument wins; the IPackageDeleteObserver2
                            // slot is consulted only when no observer of the first type is
                            // present.
                            if ((indexOfObject >= 0 ? 14 : 22) != 14) {
                                if (indexOfObject1 >= 0) {
                                    IPackageDeleteObserver2 observer = (IPackageDeleteObserver2) args[indexOfObject1];
                                    if (observer != null) {
                                        // Notification is posted to the handler, so the observer
                                        // may be called after invoke has already returned 0.
                                        observerHandler().post(() -> notifyObserver2(observer, packageName, deleted));
                                        break l2;
                                    }
                                    break l1;
                                }
                                // With neither observer type among the arguments the delete still
                                // happens, and only an error is logged.
                                AppLogger.e("deletePackage failed, no observer");
                                break l1;
                            }
                        } catch (Throwable e1) {
                            e = e1;
                            break l3;
                        }
                        int i = parity;
                        int i1 = i + 31;
                        counter = i1 % 128;
                        int i2 = i1 % 2;
                        IPackageDeleteObserver observer;
                        try {
                            observer = (IPackageDeleteObserver) args[indexOfObject];
                            if ((observer != null ? 1 : 0) == 0) {
                                break l1;
                            }
                        } catch (Throwable e1) {
                            e = e1;
                            break l3;
                        }
                        i += 39;
                        counter = i % 128;
                        int i3 = i % 2;
                        try {
                            if ((i3 == 0 ? 19 : 87) != 19) {
                                observerHandler().post(() -> notifyObserver(observer, packageName, deleted));
                                break l2;
                            }
                            observerHandler().post(() -> notifyObserver(observer, packageName, deleted));
                            int i4 = 60 / 0;
                            break l2;
                        } catch (Throwable e1) {
                            e = e1;
                        }
                    }
                    // Errors from the uninstall, the argument scan or the posting are printed and
                    // swallowed.
                    e.printStackTrace();
                    break l1;
                }
                int i = counter + 105;
                parity = i % 128;
                int i1 = i % 2;
            }
            // 0 is returned whether or not the uninstall succeeded; the outcome reaches the caller
            // only through the observer.
            return 0;
        }
    }

    /**
     * Maps a uid to a package name through VirtualPackageManager, substituting the virtual
     * client's uid for one fixed uid value.
     */
    public static class GetNameForUid extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 47;
            parity = i % 128;
            int uid;
            if ((i % 2 != 0 ? 0 : 1) != 1) {
                uid = (Integer) args[1];
                if (uid != 19420) {
                    return VirtualPackageManager.get().getNameForUid(uid);
                }
            } else {
                uid = (Integer) args[0];
                // On this path any uid other than 7800 in args[0] is looked up as given.
                if ((uid == 7800 ? 72 : 90) == 90) {
                    return VirtualPackageManager.get().getNameForUid(uid);
                }
            }
            int i1 = parity + 57;
            counter = i1 % 128;
            if (i1 % 2 == 0) {
                VirtualClient.getInst().getVirtualClientUid();
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // The fixed uid is replaced by VirtualClient's own uid, so the name returned is the
            // one the virtual side holds for the client.
            uid = VirtualClient.getInst().getVirtualClientUid();
            return VirtualPackageManager.get().getNameForUid(uid);
        }
    }

    /**
     * Compares the signatures of two uids through VirtualPackageManager only; both uid slots must
     * hold non-null Integers.
     */
    public static class CheckUidSignatures extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 37;
            parity = i % 128;
            int i1 = i % 2;
            int uid = (Integer) args[0];
            int otherUid = (Integer) args[1];
            Integer integer = VirtualPackageManager.get().checkUidSignatures(uid, otherUid);
            int i2 = counter + 117;
            parity = i2 % 128;
            int i3 = i2 % 2;
            return integer;
        }
    }

    /**
     * Handles checkSignatures for two package names locally and forwards every other argument
     * shape to the underlying object unchanged.
     */
    public static class CheckSignatures extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 79;
            int i1 = i % 128;
            parity = i1;
            int i2 = i % 2;
            // Only calls with exactly two String arguments are handled here. Other shapes,
            // including a null in either slot, fail the instanceof test and are forwarded.
            if (args.length == 2 && (args[0] instanceof String ? 45 : 26) != 26 && (args[1] instanceof String ? 1 : 0) != 0) {
                i1 += 113;
                counter = i1 % 128;
                int i3 = i1 % 2;
                String packageName = (String) args[0];
                String otherPackageName = (String) args[1];
                // Two different names are compared by VirtualPackageManager; identical names are
                // answered here without any lookup.
                if ((TextUtils.equals(packageName, otherPackageName) ? 1 : 0) != 1) {
                    return VirtualPackageManager.get().checkSignatures(packageName, otherPackageName);
                }
                int i4 = counter + 121;
                parity = i4 % 128;
                return (i4 % 2 != 0 ? 40 : 33) != 40 ? Integer.valueOf(0) : Integer.valueOf(1);
            }
            // Forwarded calls get no package or user id rewrite.
            Object result = method.invoke(proxy, args);
            int i3 = parity + 13;
            counter = i3 % 128;
            int i4 = i3 % 2;
            return result;
        }
    }

    /**
     * Forwards the call after replaceUserIdArg has rewritten the user id argument; the package
     * argument is left as given.
     */
    public static class UserRelay extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 33;
            counter = i % 128;
            int i1 = i % 2;
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            int i2 = counter + 73;
            parity = i2 % 128;
            if ((i2 % 2 != 0 ? 0 : 1) != 1) {
                try {
                    int i3 = 91 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        }
    }

    /**
     * Lists the content providers for a process and uid by merging VirtualPackageManager's list
     * with host providers from packages the virtual space does not have.
     */
    public static class QueryContentProviders extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            String processName = (String) args[0];
            int uid = (Integer) args[1];
            PackageManagerStub.argInt(2, args);
            // The virtual query receives flag value 0 rather than the caller's flags. The
            // underlying call below gets the arguments exactly as passed, with no user id rewrite.
            List list = VirtualPackageManager.get().queryContentProviders(processName, uid, 0);
            Object result = method.invoke(proxy, args);
            l1: {
                // A null host result leaves only the virtual providers in the answer.
                if (result != null) {
                    int i1 = counter + 41;
                    parity = i1 % 128;
                    if (i1 % 2 == 0) {
                        List list1 = (List) ((z ? 4 : 50) == 4 ? Ref_ParceledListSlice.getList.invoke(result) : result);
                        Iterator iterator = list1.iterator();
                        while (true) {
                            if ((iterator.hasNext() ? 37 : 25) != 37) {
                                // Host entries that survive are appended after the virtual ones.
                                list.addAll(list1);
                                break l1;
                            }
                            int i2 = counter + 51;
                            parity = i2 % 128;
                            if (i2 % 2 == 0) {
                                ProviderInfo info = (ProviderInfo) iterator.next();
                                // A host provider is removed when its package is installed in the
                                // virtual space or isVisibleApp rejects it. Example: host [P1 from
                                // p, P2 from q], with p virtual and q visible, leaves only P2 to
                                // follow the virtual list.
                                if ((!VirtualPackageManager.get().isPackageInstalled(info.packageName) ? 44 : 23) != 44
                                        || !isVisibleApp(info.applicationInfo)) {
                                    iterator.remove();
                                }
                                InfoFixer.fixComponentInfo(info);
                                continue;
                            }
                            ProviderInfo info = (ProviderInfo) iterator.next();
                            VirtualPackageManager.get().isPackageInstalled(info.packageName);
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Wraps the merged list as a ParceledListSlice when the method returns one.
            if (z) {
                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            }
            int i1 = counter + 45;
            parity = i1 % 128;
            if (i1 % 2 == 0) {
                return list;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Answers the intercepted call with an empty list, as a ParceledListSlice when the method's
     * return type needs one, without calling the underlying object.
     */
    public static class EmptyListResult extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 17;
            parity = i % 128;
            int i1 = i % 2;
            int i2 = 1;
            if ((i1 != 0 ? 1 : 0) != 1) {
                if (com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method)) {
                    return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(new ArrayList<>(0));
                }
                // A fresh list is built on each call, so a caller that modifies the result does
                // not affect later calls.
                ArrayList list = new ArrayList<>(0);
                int i3 = counter + 15;
                parity = i3 % 128;
                if ((i3 % 2 != 0 ? 0 : i2) != 0) {
                    return list;
                }
                try {
                    int i4 = 50 / 0;
                    return list;
                } catch (Throwable e) {
                    throw e;
                }
            }
            com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Maps a uid to package names through VirtualPackageManager once the virtual client is
     * initialised.
     */
    public static class GetPackagesForUid extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 95;
            counter = i % 128;
            int i1 = i % 2;
            // Until VirtualClient.hasInit() holds, the call goes straight to the underlying object
            // without any rewriting.
            if ((!VirtualClient.getInst().hasInit() ? 35 : 54) != 54) {
                return method.invoke(proxy, args);
            }
            int uid = (Integer) args[0];
            // uid 1000 is forwarded to the underlying object unchanged.
            if (uid == 1000) {
                int i2 = counter + 69;
                parity = i2 % 128;
                int i3 = i2 % 2;
                return method.invoke(proxy, args);
            }
            // The host's own uid is replaced by the virtual client's uid, so a query about the
            // calling process returns the client's packages. Example: HostContext.getUid() 10123
            // is swapped for the client uid before the lookup.
            if ((uid == HostContext.getUid() ? 68 : 94) == 68) {
                uid = VirtualClient.getInst().getVirtualClientUid();
                int i2 = parity + 1;
                counter = i2 % 128;
                int i3 = i2 % 2;
            }
            // Other uids go to VirtualPackageManager as given, and a null answer is returned as
            // null rather than as an empty array.
            String[] ss = VirtualPackageManager.get().getPackagesForUid(uid);
            return ss == null ? null : ss;
        }
    }

    /**
     * Checks a permission for a package through VirtualPackageManager only; the underlying object
     * is not called.
     */
    public static class CheckPermission extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object afterCall(Object proxy, Method method, Object[] args, Object result) throws Throwable {
            int i = counter + 9;
            parity = i % 128;
            int i1 = i % 2;
            Object o2 = super.afterCall(proxy, method, args, result);
            int i2 = parity + 117;
            counter = i2 % 128;
            if ((i2 % 2 == 0 ? 34 : 99) != 99) {
                try {
                    int i3 = 50 / 0;
                    return o2;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return o2;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 107;
            parity = i % 128;
            String permName;
            Object packageArg;
            if ((i % 2 != 0 ? 14 : 18) != 18) {
                permName = (String) args[0];
                packageArg = args[1];
            } else {
                permName = (String) args[0];
                packageArg = args[1];
            }
            // The permission name comes from args[0] and the package name from args[1]. Both are
            // cast to String, so null values are accepted and passed on.
            String packageName = (String) packageArg;
            return VirtualPackageManager.get().checkPermission(permName, packageName);
        }
    }

    /**
     * Answers the intercepted call with a fixed boxed Integer without forwarding it.
     */
    public static class ZeroResult extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 71;
            parity = i % 128;
            Integer integer = (i % 2 != 0 ? 14 : 61) != 61 ? Integer.valueOf(1) : Integer.valueOf(0);
            int i1 = counter + 27;
            parity = i1 % 128;
            if ((i1 % 2 == 0 ? 1 : 0) == 1) {
                return integer;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Rewrites the package argument in place, then defers to MethodProxy's own invoke instead of
     * calling the method directly.
     */
    public static class PackageDefault extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 27;
            parity = i % 128;
            int i1 = i % 2;
            replacePackageArg(args);
            Object o1 = super.invoke(proxy, method, args);
            int i2 = counter + 109;
            parity = i2 % 128;
            if ((i2 % 2 != 0 ? 17 : 43) != 43) {
                try {
                    int i3 = 13 / 0;
                    return o1;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return o1;
        }
    }

    /**
     * Rewrites the package argument and then the user id argument in place, then defers to
     * MethodProxy's default invoke for the actual call.
     */
    public static class PackageUserDefault extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 111;
            counter = i % 128;
            int i1 = i % 2;
            replacePackageArg(args);
            replaceUserIdArg(args);
            Object result = super.invoke(proxy, method, args);
            int i2 = parity + 117;
            counter = i2 % 128;
            int i3 = i2 % 2;
            return result;
        }
    }

    /**
     * Reports the enabled state of an application. It answers 1 for packages in the virtual space
     * and otherwise defers to the host, but only for visible packages.
     */
    public static class GetApplicationEnabledSetting extends MethodProxy.DelegateProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 53;
            parity = i % 128;
            String packageName;
            if ((i % 2 != 0 ? 43 : 14) != 14) {
                packageName = (String) args[1];
                if (VirtualPackageManager.get().isPackageInstalled(packageName)) {
                    return 1;
                }
            } else {
                packageName = (String) args[0];
                // 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED, so every package installed
                // in the virtual space reads as enabled.
                if (VirtualPackageManager.get().isPackageInstalled(packageName)) {
                    return 1;
                }
            }
            // A package rejected by isVisiblePackage produces IllegalArgumentException with
            // "Unknown package: " and the name, as for a package that is not installed.
            if (!isVisiblePackage(packageName)) {
                throw new IllegalArgumentException("Unknown package: " + packageName);
            }
            int i1 = parity + 77;
            counter = i1 % 128;
            if ((i1 % 2 == 0 ? 62 : 46) == 46) {
                // Visible host packages are forwarded with the arguments unchanged; no package or
                // user id rewrite happens here.
                return method.invoke(proxy, args);
            }
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Rewrites the package and user id arguments in place and returns the underlying object's
     * answer.
     */
    public static class PackageUserForward extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 77;
            parity = i % 128;
            if ((i % 2 != 0 ? 1 : 0) != 1) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                return method.invoke(proxy, args);
            }
            replacePackageArg(args);
            replaceUserIdArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Clears the data of the virtual client's own package by wiping its directories on disk; calls
     * for any other package go to the underlying object.
     */
    public static class ClearClientData extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 117;
            parity = i % 128;
            String s;
            IPackageDataObserver observer;
            if ((i % 2 != 0 ? 40 : 92) != 92) {
                s = (String) args[1];
                observer = (IPackageDataObserver) args[1];
                if (!s.equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                    return method.invoke(proxy, args);
                }
            } else {
                // The package name comes from args[0] and the observer from args[1].
                s = (String) args[0];
                observer = (IPackageDataObserver) args[1];
                // Only the virtual client's package is handled here; other names are forwarded
                // with the arguments unchanged.
                if ((s.equals(VirtualClient.getInst().getVirtualClientPkgName()) ? 5 : 87) != 5) {
                    return method.invoke(proxy, args);
                }
            }
            int i1 = counter + 77;
            parity = i1 % 128;
            android.content.pm.ApplicationInfo info;
            if ((i1 % 2 != 0 ? 65 : 82) != 82) {
                info = VirtualPackageManager.get().getApplicationInfo(s, 0);
                if (info == null) {
                    return method.invoke(proxy, args);
                }
            } else {
                // If VirtualPackageManager has no ApplicationInfo for the client package, the call
                // is forwarded instead of anything being deleted.
                info = VirtualPackageManager.get().getApplicationInfo(s, 0);
                if (info == null) {
                    return method.invoke(proxy, args);
                }
            }
            // dataDir is deleted and then recreated empty, so the app finds its data directory
            // present after the wipe.
            File file = new File(info.dataDir);
            FileUtils.deleteQuietly(file);
            file.mkdirs();
            // From API 24 the device-protected data directory is wiped and recreated the same way.
            if (Build.VERSION.SDK_INT >= 24) {
                File file1 = new File(info.deviceProtectedDataDir);
                FileUtils.deleteQuietly(file1);
                file1.mkdirs();
            }
            // A non-null observer is told synchronously, on the calling thread, that the removal
            // succeeded; 0 is then returned.
            if ((observer != null ? 0 : 1) == 0) {
                observer.onRemoveCompleted(s, true);
            }
            return 0;
        }
    }

    /**
     * Resolves PackageInfo, preferring the virtual record and falling back to visible host
     * packages, with the flag edits applied before each lookup.
     */
    public static final class GetPackageInfo extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String s = (String) args[0];
            int i = 1;
            int i1 = PackageManagerStub.argInt(1, args);
            // MATCH_ANY_USER is cleared and written back into args[1] as an Integer, so the host
            // call also sees it removed. Example: flags 0x00400040 become 0x40 in both places.
            if ((MATCH_ANY_USER & i1) != 0) {
                int i2 = counter + 71;
                parity = i2 % 128;
                if (i2 % 2 != 0) {
                    i1 &= ~MATCH_ANY_USER;
                    args[1] = i1;
                } else {
                    i1 &= ~MATCH_ANY_USER;
                    args[1] = i1;
                }
            }
            // With MATCH_FACTORY_ONLY set, the virtual lookup is skipped and the host is asked
            // directly with the user id rewritten; no visibility check applies.
            if (((MATCH_FACTORY_ONLY & i1) != 0 ? 46 : 26) != 26) {
                replaceUserIdArg(args);
                return method.invoke(proxy, args);
            }
            // Bit 0x4000000 from the caller is cleared on the local copy only, and an error is
            // logged; args keeps the bit.
            if ((i1 & 0x4000000) != 0) {
                i1 &= 0xfbffffff;
                AppLogger.e("getPackageInfo flags error\uff0c\u9700\u8981\u770b\u4e00\u4e0b\u62a5\u9519\u662f\u4e0d\u662f\u8fd9\u4e2a\u539f\u56e0\u5440");
            }
            boolean z = CompatSettings.get()
                    .shouldMatchStaticLibraries(VirtualClient.getInst().getVirtualClientPkgName());
            // The bit is set again for the virtual client's own package, and for other packages
            // only when CompatSettings.shouldMatchStaticLibraries holds. Example: the client
            // package with flags 0x40 is looked up virtually with 0x4000040.
            if (!VirtualClient.getInst().getVirtualClientPkgName().equals(s)) {
                int i2 = counter + 69;
                parity = i2 % 128;
                int i3 = i2 % 2;
                if ((z ? 0 : 1) != 1) {
                    i1 |= 0x4000000;
                }
            } else {
                i1 |= 0x4000000;
            }
            // Only this virtual lookup sees the adjusted flags.
            PackageInfo info = VirtualPackageManager.get().getPackageInfo(s, i1);
            if ((info != null ? 37 : 61) != 61) {
                int i2 = counter + 99;
                parity = i2 % 128;
                int i3 = i2 % 2;
                return info;
            }
            // For packages not in the virtual space, the host answer is used only when
            // isVisiblePackage accepts the name, and its applicationInfo goes through InfoFixer
            // first; otherwise the result is null.
            if ((isVisiblePackage(s) ? 1 : 0) != 0) {
                int i2 = parity + 111;
                counter = i2 % 128;
                int i3 = i2 % 2;
                replaceUserIdArg(args);
                PackageInfo info1 = (PackageInfo) method.invoke(proxy, args);
                if (info1 != null) {
                    int i4 = parity + 37;
                    counter = i4 % 128;
                    if ((i4 % 2 != 0 ? 0 : i) != 0) {
                        InfoFixer.fixApplicationInfo(info1.applicationInfo);
                        try {
                            int i5 = 91 / 0;
                            return info1;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    InfoFixer.fixApplicationInfo(info1.applicationInfo);
                    return info1;
                }
            }
            return null;
        }
    }

    /**
     * Returns VirtualPackageManager's PermissionInfo for a name when there is one, and otherwise
     * the default MethodProxy handling.
     */
    public static class GetPermissionInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String name = (String) args[0];
            // The flags are taken from the last argument, so their index does not depend on how
            // many arguments the method has; the slot must hold a non-null Integer.
            int flags = (Integer) args[args.length - 1];
            PermissionInfo info = VirtualPackageManager.get().getPermissionInfo(name, flags);
            if ((info != null ? 47 : 92) != 47) {
                Object result = super.invoke(proxy, method, args);
                int i = counter + 83;
                parity = i % 128;
                if ((i % 2 != 0 ? 0 : 1) != 1) {
                    try {
                        int i1 = 76 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
            int i = parity + 61;
            counter = i % 128;
            int i1 = i % 2;
            return info;
        }
    }

    /**
     * Answers 1 when ArrayUtils.indexOfObject finds a String argument, and otherwise defers to
     * MethodProxy's default invoke.
     */
    public static class OneIfPackageArg extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 121;
            parity = i % 128;
            if ((i % 2 != 0 ? 76 : 57) != 57 ? (ArrayUtils.indexOfObject(args, String.class, 1) >= 0 ? 53 : 55) != 55
                    : ArrayUtils.indexOfObject(args, String.class, 0) >= 0) {
                Integer integer = 1;
                int i1 = parity + 5;
                counter = i1 % 128;
                int i2 = i1 % 2;
                return integer;
            }
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * Returns VirtualPackageManager's PermissionGroupInfo when it has one, and otherwise defers to
     * the default MethodProxy invoke. The flags in args[1] must be a non-null Integer.
     */
    public static class GetPermissionGroupInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 61;
            parity = i % 128;
            int i1 = i % 2;
            String name = (String) args[0];
            int flags = (Integer) args[1];
            PermissionGroupInfo info = VirtualPackageManager.get().getPermissionGroupInfo(name, flags);
            if ((info != null ? 1 : 0) != 0) {
                int i2 = parity + 81;
                counter = i2 % 128;
                int i3 = i2 % 2;
                return info;
            }
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * Forwards the call after in-place rewrites of the package argument and then the user id
     * argument.
     */
    public static class PackageUserDelegate extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 113;
            parity = i % 128;
            if ((i % 2 != 0 ? 1 : 0) == 0) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                return method.invoke(proxy, args);
            }
            replacePackageArg(args);
            replaceUserIdArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Resolves a service for an intent, preferring VirtualPackageManager and falling back to
     * visible host services.
     */
    public static class ResolveService extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            android.content.Intent intent = (android.content.Intent) args[0];
            String resolvedType = (String) args[1];
            int i = PackageManagerStub.argInt(2, args);
            int i1 = com.calvitia.sdk.proxy.UserHelper.myUserId();
            // The virtual lookup is scoped to UserHelper.myUserId() and uses the flags read from
            // args[2] with argInt.
            ResolveInfo info = VirtualPackageManager.get().resolveService(intent, resolvedType, i, i1);
            if (info != null) {
                int i2 = counter + 121;
                parity = i2 % 128;
                int i3 = i2 % 2;
                return info;
            }
            // On fallback the user id is rewritten. The host answer, which must carry serviceInfo,
            // is returned only when isVisibleApp accepts it, after InfoFixer.fixComponentInfo.
            replaceUserIdArg(args);
            ResolveInfo info1 = (ResolveInfo) method.invoke(proxy, args);
            if (info1 != null) {
                int i2 = parity + 15;
                counter = i2 % 128;
                if ((i2 % 2 == 0 ? 91 : 31) != 31) {
                    boolean z = isVisibleApp(info1.serviceInfo.applicationInfo);
                    int i3;
                    try {
                        int i4 = 39 / 0;
                        i3 = z ? 40 : 89;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (i3 != 40) {
                        return null;
                    }
                } else if ((isVisibleApp(info1.serviceInfo.applicationInfo) ? 58 : 36) == 36) {
                    return null;
                }
                InfoFixer.fixComponentInfo(info1.serviceInfo);
                int i3 = counter + 15;
                parity = i3 % 128;
                int i4 = i3 % 2;
                return info1;
            }
            // A null host answer is returned as null.
            return null;
        }
    }

    /**
     * Lists activities for an intent: virtual matches from VirtualPackageManager, plus filtered
     * host matches unless one of the rules below decides the virtual list is enough.
     */
    public static class QueryIntentActivities extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        // Adds the entries that do not belong to the host app itself.
        private void addNonHostResults(List<ResolveInfo> list, List<ResolveInfo> list1) {
            // Iterates by index over list1 and appends to list; entries without activityInfo are
            // not added.
            int i = 0;
            while ((i < list1.size() ? 24 : 73) != 73) {
                ResolveInfo info = list1.get(i);
                l1: {
                    if ((info.activityInfo != null ? 33 : 98) != 98) {
                        try {
                            // The host package manager supplies the uid of each entry's package.
                            // Entries whose uid equals HostContext.getUid() belong to the host app
                            // itself and are skipped.
                            int packageUid = HostPackageManager.get().getPackageUid(info.activityInfo.packageName, 0);
                            if (HostContext.getUid() == packageUid) {
                                break l1;
                            }
                        } catch (Exception e) {
                            // A package the host cannot find is logged at warn level, and other
                            // lookup errors are logged as errors; in both cases the entry is still
                            // added.
                            if (e instanceof android.content.pm.PackageManager.NameNotFoundException) {
                                AppLogger.w(e.getMessage());
                                int i1 = counter + 23;
                                parity = i1 % 128;
                                int i2 = i1 % 2;
                            } else {
                                AppLogger.e(e);
                            }
                        }
                        list.add(info);
                    }
                }
                i++;
                int i1 = parity + 11;
                counter = i1 % 128;
                int i2 = i1 % 2;
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            int i = com.calvitia.sdk.proxy.UserHelper.myUserId();
            com.calvitia.sdk.manager.PackageManagerProxy manager = VirtualPackageManager.get();
            android.content.Intent intent = (android.content.Intent) args[0];
            // i1 stays 1 while the host should still be queried; the checks below reset it to 0 to
            // skip the host.
            int i1 = 1;
            List list = manager.queryIntentActivities(intent, (String) args[1], PackageManagerStub.argInt(2, args), i);
            l1: {
                if (args[0] != null) {
                    android.content.Intent intent1 = (android.content.Intent) args[0];
                    // Launcher queries, those with the MAIN action and the LAUNCHER category, skip
                    // the host when the virtual list is non-empty and the category test passes.
                    // Example: a MAIN/LAUNCHER intent without APP_CALENDAR and with two virtual
                    // matches returns just those two.
                    if ("android.intent.action.MAIN".equals(intent1.getAction())
                            && (intent1.getCategories() != null ? 0 : 1) != 1) {
                        int i2 = parity + 65;
                        counter = i2 % 128;
                        if (i2 % 2 == 0) {
                            intent1.getCategories().contains("android.intent.category.LAUNCHER");
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        if ((intent1.getCategories().contains("android.intent.category.LAUNCHER") ? 30 : 96) == 30) {
                            int i3 = counter + 29;
                            parity = i3 % 128;
                            int i4 = i3 % 2;
                            // The test passes when the intent lacks APP_CALENDAR, or when a
                            // selector exists whose categories lack it. A launcher query that
                            // names APP_CALENDAR without such a selector still reaches the host.
                            if (list.size() > 0 && (intent1.getSelector() != null && !intent1.getSelector()
                                    .getCategories().contains("android.intent.category.APP_CALENDAR")
                                    || !intent1.getCategories().contains("android.intent.category.APP_CALENDAR"))) {
                                i1 = 0;
                                break l1;
                            }
                        }
                    }
                    // Intents that have not already skipped the host go through
                    // keepOnlyClientActivities, which may narrow the virtual list and returns true
                    // when the host should be skipped.
                    if ((keepOnlyClientActivities(intent1, list) ? 51 : 67) != 67) {
                        i1 = 0;
                    }
                }
            }
            if (i1 != 0) {
                int i2 = parity + 23;
                counter = i2 % 128;
                int i3 = i2 % 2;
                // The host is queried only after the virtual query has read the arguments, with
                // the user id rewritten.
                replaceUserIdArg(args);
                Object o1 = method.invoke(proxy, args);
                if (o1 != null) {
                    if (z) {
                        int i4 = parity + 101;
                        counter = i4 % 128;
                        if (i4 % 2 == 0) {
                            // A ParceledListSlice result is unwrapped so its inner list can be
                            // filtered in place.
                            o1 = Ref_ParceledListSlice.getList.invoke(o1);
                        } else {
                            o1 = Ref_ParceledListSlice.getList.invoke(o1);
                        }
                    }
                    List list1 = (List) o1;
                    if (list1 != null) {
                        int i4 = counter + 67;
                        parity = i4 % 128;
                        int i5 = i4 % 2;
                        Iterator iterator = list1.iterator();
                        while (iterator.hasNext()) {
                            int i6 = counter + 25;
                            parity = i6 % 128;
                            int i7 = i6 % 2;
                            ResolveInfo info = (ResolveInfo) iterator.next();
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                // A host entry survives only if it has non-null activityInfo that
                                // isVisibleApp accepts, and it is then passed through
                                // InfoFixer.fixComponentInfo.
                                if (activityInfo != null && isVisibleApp(activityInfo.applicationInfo)) {
                                    InfoFixer.fixComponentInfo(info.activityInfo);
                                    continue;
                                }
                            }
                            iterator.remove();
                        }
                        // Surviving host entries are appended after the virtual ones, except those
                        // whose package uid is the host's own.
                        addNonHostResults(list, list1);
                        int i6 = counter + 67;
                        parity = i6 % 128;
                        int i7 = i6 % 2;
                    }
                }
            }
            // The merged list is wrapped as a ParceledListSlice when the method returns one.
            if ((z ? 72 : 14) != 14) {
                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            }
            return list;
        }

        // For https view intents inside the client app, keeps only the client app's own activities.
        private boolean keepOnlyClientActivities(android.content.Intent intent, List<ResolveInfo> list) {
            int i = parity + 81;
            counter = i % 128;
            int i1 = i % 2;
            // The narrowing applies only when the virtual client's package name equals one fixed
            // name and the list is non-empty; otherwise the list is left as it is.
            boolean equals = "com.amazon.mShop.android.shopping"
                    .equals(VirtualClient.getInst().getVirtualClientPkgName());
            int i2 = 1;
            if (equals && (list != null ? 67 : 33) == 67 && (list.size() != 0 ? 1 : 0) == 1) {
                int i3 = parity + 69;
                counter = i3 % 128;
                int i4 = i3 % 2;
                if (intent != null && ("android.intent.action.VIEW".equals(intent.getAction()) ? 0 : 1) == 0
                        && !TextUtils.isEmpty(intent.getDataString())) {
                    if (intent.getDataString().startsWith("https://www.")) {
                        List list1 = new ArrayList<>();
                        Iterator<ResolveInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            int i5 = counter + 123;
                            parity = i5 % 128;
                            int i6 = i5 % 2;
                            ResolveInfo info = iterator.next();
                            if ((info != null ? 68 : 98) != 98) {
                                ActivityInfo activityInfo = info.activityInfo;
                                // Only entries whose activity belongs to that same fixed package
                                // are collected.
                                if (activityInfo != null
                                        && "com.amazon.mShop.android.shopping".equals(activityInfo.packageName)) {
                                    int i7 = counter + 83;
                                    parity = i7 % 128;
                                    int i8 = i7 % 2;
                                    list1.add(info);
                                }
                            }
                        }
                        // When no such entry exists the list is untouched and false is returned,
                        // so the host is still queried.
                        if ((list1.size() > 0 ? 46 : 2) != 46) {
                            return false;
                        }
                        int i5 = parity + 45;
                        counter = i5 % 128;
                        int i6 = i5 % 2;
                        // The list is cleared and refilled in place, so the caller's reference
                        // sees the narrowed result. Example: [client activity, browser activity]
                        // becomes [client activity] and true is returned.
                        list.clear();
                        list.addAll(list1);
                        return true;
                    }
                    int i5 = parity + 19;
                    counter = i5 % 128;
                    int i6 = i5 % 2;
                }
            }
            int i3 = counter + 65;
            parity = i3 % 128;
            if ((i3 % 2 == 0 ? 0 : i2) == 0) {
                return false;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Answers the intercepted call with Boolean.FALSE without forwarding it.
     */
    public static class FalseResult extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter;
            int i1 = i + 71;
            parity = i1 % 128;
            if ((i1 % 2 != 0 ? 0 : 1) == 1) {
                Boolean b = Boolean.FALSE;
                i += 63;
                parity = i % 128;
                int i2 = i % 2;
                return b;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Rewrites the user id argument in place and forwards, returning the underlying result
     * unchanged.
     */
    public static class UserPassThrough extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 35;
            parity = i % 128;
            int i1 = i % 2;
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            int i2 = counter + 9;
            parity = i2 % 128;
            if ((i2 % 2 != 0 ? 1 : 0) != 1) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Lists services for an intent by merging VirtualPackageManager's matches with host services
     * that are not already present by class name and that isVisibleApp accepts.
     */
    public static class QueryIntentServices extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        // Whether the list already holds a service with the same class name.
        private boolean containsService(ResolveInfo info, List<ResolveInfo> list) {
            // A null list counts as containing nothing.
            if (list != null) {
                Iterator<ResolveInfo> iterator = list.iterator();
                while (true) {
                    if ((iterator.hasNext() ? 7 : 1) != 7) {
                        return false;
                    }
                    int i = counter + 49;
                    parity = i % 128;
                    int i1 = i % 2;
                    ResolveInfo info1 = iterator.next();
                    if (info1 != null) {
                        ServiceInfo serviceInfo = info1.serviceInfo;
                        if (serviceInfo != null) {
                            int i2 = counter + 37;
                            parity = i2 % 128;
                            if (i2 % 2 == 0) {
                                String name = serviceInfo.name;
                                // Only serviceInfo.name is compared, so a host service with the
                                // same class name as a virtual one matches even if its package
                                // differs. Entries with a null name do not match, and
                                // info.serviceInfo must be non-null.
                                if ((name != null ? 0 : 1) != 0 || (name.equals(info.serviceInfo.name) ? 29 : 20) == 20) {
                                    continue;
                                }
                                return true;
                            }
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter;
            int i1 = 83;
            int i2 = i + 83;
            parity = i2 % 128;
            int i3 = i2 % 2;
            boolean z = com.calvitia.sdk.compat.ParceledListSliceCompat.isParceledListSliceReturn(method);
            int i4 = com.calvitia.sdk.proxy.UserHelper.myUserId();
            // The virtual query reads its arguments before replaceUserIdArg rewrites them for the
            // host call.
            List list = VirtualPackageManager.get().queryIntentServices((android.content.Intent) args[0],
                    (String) args[1], PackageManagerStub.argInt(2, args), i4);
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            if (result != null) {
                int i5 = counter + 121;
                parity = i5 % 128;
                int i6 = i5 % 2;
                List list1 = (List) ((z ? 1 : 0) != 0 ? Ref_ParceledListSlice.getList.invoke(result) : result);
                if ((list1 == null ? 52 : i1) != 52) {
                    int i7 = counter + 81;
                    parity = i7 % 128;
                    int i8 = i7 % 2;
                    Iterator iterator = list1.iterator();
                    while (iterator.hasNext()) {
                        ResolveInfo info = (ResolveInfo) iterator.next();
                        if (info != null) {
                            int i9 = parity;
                            int i10 = i9 + 63;
                            counter = i10 % 128;
                            int i11 = i10 % 2;
                            if (info.serviceInfo != null) {
                                i9 += 5;
                                counter = i9 % 128;
                                if (i9 % 2 == 0) {
                                    containsService(info, list);
                                    try {
                                        throw null;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                }
                                // A host entry survives only if no virtual entry has its class
                                // name and isVisibleApp accepts it. Example: virtual [a.Sync] and
                                // host [a.Sync, b.Push], with b visible, give [a.Sync, b.Push],
                                // where a.Sync comes from the virtual list.
                                if (!containsService(info, list)
                                        && (!isVisibleApp(info.serviceInfo.applicationInfo) ? 1 : 0) == 0) {
                                    continue;
                                }
                            }
                        }
                        // Null entries, entries without serviceInfo and rejected entries are
                        // removed through the iterator.
                        iterator.remove();
                    }
                    list.addAll(list1);
                }
            }
            // Wraps the merged list as a ParceledListSlice when the method returns one.
            if (z) {
                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list);
            }
            return list;
        }
    }

    public static class ResolveContentProvider extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = 0;
            String authority = (String) args[0];
            // Flags are read through argInt from args[1], so both Integer and Long values work.
            int i1 = PackageManagerStub.argInt(1, args);
            com.calvitia.sdk.proxy.UserHelper.myUserId();
            // The virtual provider wins. Otherwise the host answer for the same authority is
            // returned after the user argument is rewritten, only if isVisibleApp accepts it.
            ProviderInfo info = VirtualPackageManager.get().resolveContentProvider(authority, i1);
            if (info == null) {
                int i3 = counter + 89;
                parity = i3 % 128;
                if (i3 % 2 != 0) {
                    replaceUserIdArg(args);
                    ProviderInfo info1 = (ProviderInfo) method.invoke(proxy, args);
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                replaceUserIdArg(args);
                info = (ProviderInfo) method.invoke(proxy, args);
                if ((info != null ? 0 : 1) != 1) {
                    int i4 = counter + 67;
                    parity = i4 % 128;
                    if (i4 % 2 != 0) {
                        boolean z = isVisibleApp(info.applicationInfo);
                        try {
                            int i5 = 24 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (!z) {
                            return null;
                        }
                    } else if ((!isVisibleApp(info.applicationInfo) ? 1 : i) != 0) {
                        return null;
                    }
                    // The accepted host provider goes through InfoFixer.fixComponentInfo before it
                    // is returned.
                    InfoFixer.fixComponentInfo(info);
                    return info;
                }
            }
            return info;
        }
    }

    /**
     * Forwards the call with only the package argument rewritten in place.
     */
    public static class PackagePassThrough extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 41;
            counter = i % 128;
            if ((i % 2 == 0 ? 1 : 0) != 1) {
                replacePackageArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = parity + 11;
                counter = i1 % 128;
                int i2 = i1 % 2;
                return result;
            }
            replacePackageArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Forwards after replacing the package argument and then the user id argument in place.
     */
    public static class PackageUserRelay extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 109;
            parity = i % 128;
            if ((i % 2 != 0 ? 1 : 0) != 1) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = counter + 115;
                parity = i1 % 128;
                int i2 = i1 % 2;
                return result;
            }
            replacePackageArg(args);
            replaceUserIdArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Forwards after the package and user id arguments are replaced in place, and returns the
     * underlying answer.
     */
    public static class PackageUserCall extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 39;
            parity = i % 128;
            if ((i % 2 != 0 ? 84 : 65) == 65) {
                replacePackageArg(args);
                replaceUserIdArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = counter + 101;
                parity = i1 % 128;
                if ((i1 % 2 != 0 ? 7 : 17) == 17) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            replacePackageArg(args);
            replaceUserIdArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Wraps the host package installer in a dynamic proxy whose calls are served by the virtual
     * IPackageInstaller obtained from VirtualPackageManager.
     */
    public static class GetPackageInstaller extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The host installer is still fetched, but only its class loader and interfaces are
            // used to build the proxy; the handler below does not call it.
            IInterface ii = (IInterface) method.invoke(proxy, args);
            IPackageInstaller installer = VirtualPackageManager.get().getPackageInstaller();
            // Routes the host installer's calls to the virtual package installer.
            Object o1 = Proxy.newProxyInstance(ii.getClass().getClassLoader(), ii.getClass().getInterfaces(),
                    new InvocationHandler() {
                private static int counter = 1;
                private static int parity;

                // Converts the platform SessionParams in os1[0] with SessionParams.fromSystem and
                // reads the installer package name from os1[1]. The session is created for
                // UserHelper.myUserId(), and the returned session id comes from the virtual
                // installer.
                private Object createSession(Object o2, Method method1, Object[] os1) throws RemoteException {
                    int i2 = parity + 85;
                    counter = i2 % 128;
                    SessionParams params;
                    Object o3;
                    if ((i2 % 2 == 0 ? 0 : 1) != 1) {
                        params = SessionParams.fromSystem((PackageInstaller.SessionParams) os1[0]);
                        o3 = os1[0];
                    } else {
                        params = SessionParams.fromSystem((PackageInstaller.SessionParams) os1[0]);
                        o3 = os1[1];
                    }
                    String s = (String) o3;
                    return installer.createSession(params, s, com.calvitia.sdk.proxy.UserHelper.myUserId());
                }

                @Override
                public Object invoke(Object o2, Method method1, Object[] os1) throws Throwable {
                    String name = method1.getName();
                    name.hashCode();
                    int i2 = -1;
                    int i3 = 0;
                    int i4;
                    // The method name is matched by hashCode and then confirmed with equals, so a
                    // different name that shares a hash falls through to i2 = -1 and the default
                    // case.
                    switch (name.hashCode()) {
                        case -1776922004:
                            if (!name.equals("toString")) {
                                break;
                            }
                            i2 = 0;
                            break;
                        case -663066834:
                            if (!name.equals("getSessionInfo")) {
                                break;
                            }
                            i2 = 1;
                            break;
                        case -652885011:
                            if (!name.equals("updateSessionAppIcon")) {
                                break;
                            }
                            i2 = 2;
                            break;
                        case -403218424:
                            if (!name.equals("registerCallback")) {
                                break;
                            }
                            i2 = 3;
                            break;
                        case -298116903:
                            if (!name.equals("getStagedSessions")) {
                                break;
                            }
                            i2 = 4;
                            break;
                        case -93516191:
                            if (!name.equals("abandonSession")) {
                                i4 = counter + 27;
                                parity = i4 % 128;
                                int i5 = i4 % 2;
                                break;
                            }
                            i2 = 5;
                            break;
                        case -63461894:
                            {
                                if (!name.equals("createSession")) {
                                    break;
                                }
                                i2 = 6;
                                i4 = counter + 65;
                                parity = i4 % 128;
                                int i5 = i4 % 2;
                                break;
                            }
                        case 938656808:
                            if (!name.equals("getAllSessions")) {
                                break;
                            }
                            i2 = 7;
                            break;
                        case 1170196863:
                            if (!name.equals("setPermissionsResult")) {
                                break;
                            }
                            i2 = 8;
                            break;
                        case 1238099456:
                            if (!name.equals("updateSessionAppLabel")) {
                                break;
                            }
                            i2 = 9;
                            break;
                        case 1568181855:
                            if (!name.equals("getMySessions")) {
                                break;
                            }
                            i2 = 10;
                            break;
                        case 1738611873:
                            if (!name.equals("unregisterCallback")) {
                                break;
                            }
                            i2 = 11;
                            break;
                        case 1788161260:
                            if (!name.equals("openSession")) {
                                break;
                            }
                            i2 = 12;
                            break;
                        default:
                            break;
                    }
                    switch (i2) {
                        // toString answers with a fixed label, so logging the proxy does not reach
                        // the virtual installer.
                        case 0:
                            return "PackageInstaller";
                        case 1:
                            {
                                // The session id is unboxed from os1[0]. An unknown session yields
                                // null; otherwise the virtual SessionInfo is converted with
                                // toSystemSessionInfo.
                                SessionInfo sessionInfo = installer.getSessionInfo((Integer) os1[0]);
                                if ((sessionInfo != null ? 1 : i3) != 1) {
                                    return null;
                                }
                                return sessionInfo.toSystemSessionInfo();
                            }
                        case 2:
                            {
                                int intValue = (Integer) os1[0];
                                android.graphics.Bitmap bitmap = (android.graphics.Bitmap) os1[1];
                                installer.updateSessionAppIcon(intValue, bitmap);
                                // For void binder methods the dynamic proxy ignores the 0 returned
                                // here.
                                return 0;
                            }
                        case 3:
                            {
                                IPackageInstallerCallback callback = (IPackageInstallerCallback) os1[0];
                                // Callbacks are registered for UserHelper.myUserId() rather than
                                // for any user id the caller supplied.
                                installer.registerCallback(callback, com.calvitia.sdk.proxy.UserHelper.myUserId());
                                return 0;
                            }
                        case 4:
                            // Staged sessions are not tracked here; an empty ParceledListSlice is
                            // returned.
                            return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(Collections.EMPTY_LIST);
                        case 5:
                            installer.abandonSession((Integer) os1[0]);
                            return 0;
                        case 6:
                            return createSession(o2, method1, os1);
                        case 7:
                            {
                                int intValue = (Integer) os1[0];
                                // The user id in os1[0] is passed to the virtual installer. A null
                                // ParcelableList is treated as empty, and each SessionInfo is
                                // converted to the platform type before wrapping. Example: two
                                // virtual sessions give a slice of two platform SessionInfo
                                // objects.
                                ParcelableList<SessionInfo> allSessions = installer.getAllSessions(intValue);
                                List list;
                                if (allSessions != null) {
                                    list = allSessions.getItems();
                                } else {
                                    list = Collections.emptyList();
                                }
                                List list1 = new ArrayList<>(list.size());
                                Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    int i5 = parity + 109;
                                    counter = i5 % 128;
                                    if (i5 % 2 != 0) {
                                        list1.add(((SessionInfo) iterator.next()).toSystemSessionInfo());
                                        continue;
                                    }
                                    list1.add(((SessionInfo) iterator.next()).toSystemSessionInfo());
                                    try {
                                        throw null;
                                    } catch (Throwable e1) {
                                        throw e1;
                                    }
                                }
                                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list1);
                            }
                        case 8:
                            {
                                int intValue = (Integer) os1[0];
                                boolean booleanValue = (Boolean) os1[1];
                                installer.setPermissionsResult(intValue, booleanValue);
                                return 0;
                            }
                        case 9:
                            {
                                int intValue = (Integer) os1[0];
                                String s = (String) os1[1];
                                installer.updateSessionAppLabel(intValue, s);
                                return 0;
                            }
                        case 10:
                            {
                                String s = (String) os1[0];
                                int intValue = (Integer) os1[1];
                                // getMySessions takes the installer package name from os1[0] and
                                // the user id from os1[1], and converts the results the same way
                                // as getAllSessions.
                                ParcelableList<SessionInfo> mySessions = installer.getMySessions(s, intValue);
                                List list;
                                if (mySessions != null) {
                                    int i5 = parity + 97;
                                    counter = i5 % 128;
                                    int i6 = i5 % 2;
                                    list = mySessions.getItems();
                                } else {
                                    list = Collections.emptyList();
                                }
                                List list1 = new ArrayList<>(list.size());
                                Iterator iterator = list.iterator();
                                while ((iterator.hasNext() ? 0 : 1) == 0) {
                                    list1.add(((SessionInfo) iterator.next()).toSystemSessionInfo());
                                }
                                return com.calvitia.sdk.compat.ParceledListSliceCompat.toSlice(list1);
                            }
                        case 11:
                            {
                                IPackageInstallerCallback callback = (IPackageInstallerCallback) os1[0];
                                installer.unregisterCallback(callback);
                                return 0;
                            }
                        case 12:
                            // openSession returns whatever the virtual installer gives for the
                            // session id in os1[0].
                            return installer.openSession((Integer) os1[0]);
                        default:
                            // Any other name throws a RuntimeException carrying the method name.
                            // This includes hashCode and equals, which the dynamic proxy also
                            // routes here.
                            throw new RuntimeException("Not support for PackageInstaller method : " + method1.getName());
                    }
                }
            });
            int i = counter + 39;
            parity = i % 128;
            if ((i % 2 != 0 ? 10 : 49) != 49) {
                try {
                    int i1 = 4 / 0;
                    return o1;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return o1;
        }
    }

    /**
     * Looks up a receiver's ActivityInfo. Host-package components are forwarded unchanged; for
     * others the virtual record is preferred over visible host receivers.
     */
    public static class GetReceiverInfo extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 53;
            parity = i % 128;
            int i1 = i % 2;
            int i2 = 0;
            android.content.ComponentName name;
            int i3;
            if (i1 != 0) {
                name = (android.content.ComponentName) args[0];
                // Host-package components are forwarded without a user id rewrite.
                if ((HostContext.getPackageName().equals(name.getPackageName()) ? 92 : 74) != 74) {
                    i3 = parity + 103;
                    counter = i3 % 128;
                    int i4 = i3 % 2;
                    return method.invoke(proxy, args);
                }
            } else {
                name = (android.content.ComponentName) args[0];
                if ((HostContext.getPackageName().equals(name.getPackageName()) ? 1 : i2) == 1) {
                    i3 = parity + 103;
                    counter = i3 % 128;
                    int i4 = i3 % 2;
                    return method.invoke(proxy, args);
                }
            }
            com.calvitia.sdk.proxy.UserHelper.myUserId();
            int i5 = PackageManagerStub.argInt(1, args);
            // The virtual lookup uses the flags read with argInt from args[1].
            ActivityInfo info = VirtualPackageManager.get().getReceiverInfo(name, i5);
            if ((info == null ? 32 : 72) == 32) {
                int i6 = parity + 87;
                counter = i6 % 128;
                int i7 = i6 % 2;
                // On fallback the user id is rewritten. The host receiver is returned only when
                // isVisibleApp accepts it, after InfoFixer; otherwise the result is null.
                replaceUserIdArg(args);
                info = (ActivityInfo) method.invoke(proxy, args);
                if (info == null || !isVisibleApp(info.applicationInfo)) {
                    return null;
                }
                InfoFixer.fixComponentInfo(info);
            }
            return info;
        }
    }

    /**
     * Forwards a package-scoped call, but returns -1 instead when the package is neither installed
     * in the virtual space nor accepted by isVisiblePackage.
     */
    public static class VisiblePackageCall extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 121;
            counter = i % 128;
            int i1 = i % 2;
            // The package name is captured before the in-place rewrites, so the installed and
            // visibility checks see the caller's name.
            String packageName = (String) args[0];
            replacePackageArg(args);
            replaceUserIdArg(args);
            // Example: a name present in the virtual space is forwarded, while an unknown name
            // that isVisiblePackage rejects gives -1 without any host call.
            if ((VirtualPackageManager.get().isPackageInstalled(packageName) ? 1 : 0) == 0) {
                int i2 = counter + 117;
                parity = i2 % 128;
                int i3 = i2 % 2;
                if (!isVisiblePackage(packageName)) {
                    return -1;
                }
                int i4 = parity + 95;
                counter = i4 % 128;
                int i5 = i4 % 2;
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Resolves ServiceInfo, preferring the virtual record and falling back to visible host
     * services.
     */
    public static class GetServiceInfo extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            android.content.ComponentName name = (android.content.ComponentName) args[0];
            int i = PackageManagerStub.argInt(1, args);
            ServiceInfo info = VirtualPackageManager.get().getServiceInfo(name, i);
            // On fallback the user id is rewritten. The host answer is returned only when
            // isVisibleApp accepts it, after InfoFixer.fixComponentInfo; otherwise the result is
            // null.
            if ((info != null ? 0 : 1) != 0) {
                replaceUserIdArg(args);
                ServiceInfo info1 = (ServiceInfo) method.invoke(proxy, args);
                if ((info1 != null ? 0 : 1) != 1) {
                    int i1 = counter + 91;
                    parity = i1 % 128;
                    int i2 = i1 % 2;
                    if (isVisibleApp(info1.applicationInfo)) {
                        InfoFixer.fixComponentInfo(info1);
                        int i3 = counter + 119;
                        parity = i3 % 128;
                        if (i3 % 2 != 0) {
                            try {
                                int i4 = 97 / 0;
                                return info1;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        return info1;
                    }
                }
                return null;
            }
            return info;
        }
    }

    /**
     * Rewrites the package argument in place and forwards the call.
     */
    public static class PackageForward extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 83;
            counter = i % 128;
            if ((i % 2 == 0 ? 1 : 0) != 1) {
                replacePackageArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = parity + 115;
                counter = i1 % 128;
                if ((i1 % 2 == 0 ? 7 : 31) == 31) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            replacePackageArg(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Reads the component's enabled state from VirtualPackageManager only, the state
     * SetComponentEnabledSetting stores; the underlying object is not called.
     */
    public static class GetComponentEnabledSetting extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 59;
            counter = i % 128;
            android.content.ComponentName name = (android.content.ComponentName) ((i % 2 == 0 ? 30 : 49) != 30 ? args[0]
                    : args[0]);
            Integer integer = VirtualPackageManager.get().getComponentEnabledSetting(name);
            int i1 = counter + 31;
            parity = i1 % 128;
            if ((i1 % 2 != 0 ? 86 : 72) == 72) {
                return integer;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Rewrites every package argument through replaceAllPackageArgs, then forwards the call.
     */
    public static class AllPackagesPassThrough extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = counter + 43;
            parity = i % 128;
            if ((i % 2 != 0 ? 47 : 88) != 47) {
                replaceAllPackageArgs(args);
                return method.invoke(proxy, args);
            }
            replaceAllPackageArgs(args);
            method.invoke(proxy, args);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns the installer VirtualPackageManager records for a package; the underlying object is
     * not called.
     */
    public static class GetInstallerPackageName extends MethodProxy {
        private static int counter = 1;
        private static int parity;

        private boolean isFacebookPackage(String packageName) {
            int i = parity + 39;
            counter = i % 128;
            int i1 = i % 2;
            boolean z = false;
            if ((i1 == 0 ? 1 : 0) != 1) {
                if ((!"com.facebook.katana".equals(packageName) ? 1 : 0) != 1 || "com.facebook.lite".equals(packageName)) {
                    int i2 = counter + 111;
                    parity = i2 % 128;
                    int i3 = i2 % 2;
                    z = true;
                }
                return z;
            }
            "com.facebook.katana".equals(packageName);
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String installer;
            try {
                // The package name and the installer found are logged at debug level. Any failure,
                // including a missing or non-String args[0], is logged and answered with null.
                String packageName = (String) args[0];
                installer = VirtualPackageManager.get().getInstallerPackageName(packageName);
                AppLogger.d("get [" + packageName + "] installer = " + installer);
            } catch (Throwable e) {
                AppLogger.e(e);
                return null;
            }
            int i = counter + 113;
            parity = i % 128;
            if ((i % 2 != 0 ? 8 : 30) != 8) {
                return installer;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Reports Boolean.TRUE for packages installed in the virtual space and forwards other names
     * with the user id rewritten.
     */
    public static class InstalledCheck extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = 0;
            String packageName = (String) args[0];
            // The installed check uses the name in args[0] before replaceUserIdArg changes the
            // array.
            if ((VirtualPackageManager.get().isPackageInstalled(packageName) ? 85 : 27) != 85) {
                replaceUserIdArg(args);
                Object result = method.invoke(proxy, args);
                int i1 = counter + 9;
                parity = i1 % 128;
                if ((i1 % 2 != 0 ? 1 : i) == 0) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int i1 = parity + 105;
            counter = i1 % 128;
            if (i1 % 2 != 0) {
                return Boolean.TRUE;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Compares the int values in args[2] and args[3] without forwarding the call; different values
     * give false.
     */
    public static class EqualArgsCheck extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 55;
            counter = i % 128;
            int i1 = i % 2;
            // Both slots must hold non-null Integers; a Long or a null fails the unboxing.
            int intValue = (Integer) args[2];
            int intValue1 = (Integer) args[3];
            boolean z = true;
            boolean z1 = false;
            if ((intValue == intValue1 ? 0 : 1) == 0) {
                int i2 = counter + 23;
                parity = i2 % 128;
                z1 = (i2 % 2 != 0 ? 75 : 61) == 75 ? false : z;
            }
            Boolean b = z1;
            int i2 = parity + 121;
            counter = i2 % 128;
            if ((i2 % 2 == 0 ? 15 : 79) != 15) {
                return b;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns VirtualPackageManager's uid for the package in args[0]; the underlying object is not
     * called.
     */
    public static class GetPackageUid extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = parity + 97;
            counter = i % 128;
            int i1 = i % 2;
            String packageName = (String) args[0];
            Integer integer = VirtualPackageManager.get().getPackageUid(packageName);
            int i2 = parity + 41;
            counter = i2 % 128;
            int i3 = i2 % 2;
            return integer;
        }
    }

    /**
     * Forwards shared-library queries with the package, user id and flags adjusted, then filters
     * some host libraries out of the result.
     */
    public static class GetSharedLibraries extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The first String argument is replaced by the host's own package name.
            int indexOf = ArrayUtils.indexOf(args, String.class, 0);
            if (indexOf >= 0) {
                int i = parity + 73;
                counter = i % 128;
                int i1 = i % 2;
                args[indexOf] = HostContext.getPackageName();
            }
            // The last argument is treated as the user id and rewritten through replaceUserIdAt.
            replaceUserIdAt(args, args.length - 1);
            int indexOf1;
            // When AndroidVersionCompat.isT() holds, the flags are sought as a Long, otherwise as
            // an Integer; the first argument of that type is taken as the flags.
            if (AndroidVersionCompat.isT()) {
                indexOf1 = ArrayUtils.indexOf(args, Long.class, 0);
            } else {
                indexOf1 = ArrayUtils.indexOf(args, Integer.class, 0);
            }
            if (indexOf1 >= 0) {
                int i = counter + 117;
                parity = i % 128;
                int i1 = i % 2;
                if ((AndroidVersionCompat.isT() ? 1 : 0) != 0) {
                    int i2 = parity + 45;
                    counter = i2 % 128;
                    int i3 = i2 % 2;
                    long longValue = (Long) args[indexOf1];
                    // MATCH_ANY_USER is cleared in place in args. Example: 0x00400008L becomes
                    // 0x8L, and on the Integer path 0x00400001 becomes 0x1.
                    if (((MATCH_ANY_USER & longValue) != 0L ? 94 : 17) == 94) {
                        args[indexOf1] = longValue & ~(long) MATCH_ANY_USER;
                    }
                } else {
                    int intValue = (Integer) args[indexOf1];
                    if ((MATCH_ANY_USER & intValue) != 0) {
                        args[indexOf1] = intValue & ~MATCH_ANY_USER;
                    }
                }
            }
            Object o1 = method.invoke(proxy, args);
            Throwable e;
            try {
                // Below API 26, or when the result is not a ParceledListSlice, the host answer is
                // returned untouched.
                if (Build.VERSION.SDK_INT < 26) {
                    return o1;
                }
                if ((o1 instanceof ParceledListSlice ? 0 : 1) == 1) {
                    return o1;
                }
            } catch (Throwable e1) {
                e = e1;
                AppLogger.e(e);
                return o1;
            }
            int i = counter + 113;
            parity = i % 128;
            int i1 = i % 2;
            List list;
            Iterator iterator;
            try {
                List list1;
                if (i1 != 0) {
                    String[] ss = new String[0];
                    ss[1] = "com.google.android.trichromelibrary";
                    list = Arrays.asList(ss);
                    list1 = ((ParceledListSlice) o1).getList();
                } else {
                    // The names to filter come from one fixed list.
                    list = Arrays.asList(new String[]{"com.google.android.trichromelibrary"});
                    list1 = ((ParceledListSlice) o1).getList();
                }
                iterator = list1.iterator();
            } catch (Throwable e1) {
                e = e1;
                AppLogger.e(e);
                return o1;
            }
            int i2 = parity + 89;
            counter = i2 % 128;
            int i3 = i2 % 2;
            try {
                // Hides the listed host libraries unless they are installed in the virtual space.
                while ((iterator.hasNext() ? 46 : 80) == 46) {
                    Object o2 = iterator.next();
                    if (o2 instanceof SharedLibraryInfo) {
                        String name = ((SharedLibraryInfo) o2).getName();
                        // Names are compared through SharedLibraryInfo.getName(); items of other
                        // types pass through untouched.
                        if (list.contains(name) && (!VirtualPackageManager.get().isPackageInstalled(name) ? 89 : 6) != 6) {
                            iterator.remove();
                        }
                    }
                }
                return o1;
            } catch (Throwable e1) {
                e = e1;
            }
            // An error during filtering is logged, and the result is returned as far as it was
            // filtered.
            AppLogger.e(e);
            return o1;
        }
    }

    /**
     * Answers 0 for packages installed in the virtual space and forwards other names with the user
     * id rewritten.
     */
    public static class ZeroIfInstalled extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int i = 0;
            String packageName = (String) args[0];
            if ((VirtualPackageManager.get().isPackageInstalled(packageName) ? 79 : 96) != 96) {
                int i1 = parity + 75;
                counter = i1 % 128;
                int i2 = i1 % 2;
                return 0;
            }
            replaceUserIdArg(args);
            Object result = method.invoke(proxy, args);
            int i1 = parity + 39;
            counter = i1 % 128;
            if ((i1 % 2 == 0 ? 1 : i) != 1) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Reports a completed data removal to the observer in the last argument and returns 0 without
     * calling the underlying object.
     */
    public static class CompleteDataObserver extends MethodProxy {
        private static int parity;
        private static int counter = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            IPackageDataObserver observer = (IPackageDataObserver) args[args.length - 1];
            if ((observer != null ? 91 : 38) != 38) {
                // The observer is told of success for the virtual client's package name, not for
                // any name in the arguments, and it is called synchronously on the calling thread.
                observer.onRemoveCompleted(VirtualClient.getInst().getVirtualClientPkgName(), true);
                int i = parity + 41;
                counter = i % 128;
                int i1 = i % 2;
            }
            Integer integer = 0;
            int i = counter + 73;
            parity = i % 128;
            int i1 = i % 2;
            return integer;
        }
    }
}
