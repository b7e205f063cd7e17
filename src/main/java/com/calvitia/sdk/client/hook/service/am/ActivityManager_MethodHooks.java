/*
 * Hooks for IActivityManager calls made by an app that runs inside the virtual environment. Each
 * nested class gets the proxied receiver, the reflected Method and the argument array. It may
 * rewrite the arguments in place, for example by putting the host package in place of the caller's
 * package, turning intents into stub, proxy or outside intents, or swapping user ids, and then
 * forwards the call with method.invoke or the parent hook's invoke. Other hooks answer the call
 * themselves from the virtual activity, package, service and notification managers and never reach
 * the system. Because the args array is the object that is forwarded, every rewrite has to happen
 * before the forwarding call. State shared across calls lives in the virtual managers' singletons,
 * in RegisterReceiver's receiver-to-proxy map, in the service connection proxy registry used by
 * both the bind and unbind hooks, and in per-class static counters that decide which return path a
 * call takes.
 */
package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.ApplicationExitInfo;
import android.app.IServiceConnection;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.content.ComponentName;
import android.content.Context;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import com.calvitia.sdk.application.IntentInterceptor;
import com.calvitia.sdk.client.HostProviders;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.hook.utils.ServiceConnectionProxyInClient;
import com.calvitia.sdk.client.virtualservice.StubServiceRuntime;
import com.calvitia.sdk.compat.ActivityManagerCompat;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.Bundles;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.ContextConstants;
import com.calvitia.sdk.context.HostActions;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.IntentTranslator;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.core.AppPackageManager;
import com.calvitia.sdk.core.ClientRuntime;
import com.calvitia.sdk.core.Hook_Filter;
import com.calvitia.sdk.core.IconUtils;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.ProcessManager;
import com.calvitia.sdk.core.ProviderProxies;
import com.calvitia.sdk.core.SdkConfigManager;
import com.calvitia.sdk.core.ServiceResolver;
import com.calvitia.sdk.core.StringCipher;
import com.calvitia.sdk.core.VAActivityManager;
import com.calvitia.sdk.core.VAServiceManager;
import com.calvitia.sdk.core.VirtualActivityManager;
import com.calvitia.sdk.core.VirtualConfigManager;
import com.calvitia.sdk.core.VirtualPackageManager;
import com.calvitia.sdk.internal.ActivityInfoFilter;
import com.calvitia.sdk.internal.ActivityManagerClient;
import com.calvitia.sdk.internal.CipherState;
import com.calvitia.sdk.internal.ClientConfig;
import com.calvitia.sdk.internal.IntentRecord;
import com.calvitia.sdk.internal.MethodProxy;
import com.calvitia.sdk.internal.PackageClient;
import com.calvitia.sdk.internal.ServiceDispatcher;
import com.calvitia.sdk.internal.ThreadPools;
import com.calvitia.sdk.internal.UidService;
import com.calvitia.sdk.internal.VirtualNotificationManager;
import com.calvitia.sdk.internal.VirtualServiceClient;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.ProxyIntentFactory;
import com.calvitia.sdk.proxy.ProxyRuntime;
import com.calvitia.sdk.proxy.ServiceProxyIntents;
import com.calvitia.sdk.proxy.ShortcutHandleActivity;
import com.calvitia.sdk.proxy.StubIntents;
import com.calvitia.sdk.proxy.StubProviders;
import com.calvitia.sdk.proxy.StubService;
import com.calvitia.sdk.proxy.UserEnvironment;
import com.calvitia.sdk.proxy.UserIdHelper;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.proxy.VirtualUsers;
import com.calvitia.sdk.reflect.BooleanFieldDef;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityManager;
import com.calvitia.sdk.reflect.android.app.Ref_IActivityManager;
import com.calvitia.sdk.reflect.android.app.Ref_IAppTask;
import com.calvitia.sdk.reflect.android.app.Ref_LoadedApk;
import com.calvitia.sdk.reflect.android.app.Ref_PictureInPictureParams;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderHolderOreo;
import com.calvitia.sdk.reflect.android.content.Ref_IIntentReceiverJB;
import com.calvitia.sdk.reflect.android.content.Ref_IntentFilter;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ActivityInfo;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.reflect.android.os.Ref_UserHandle;
import com.calvitia.sdk.runtime.RuntimeConfig;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.BitmapUtils;
import com.calvitia.sdk.utils.ClassTypeUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import com.calvitia.sdk.utils.ContentProviderProxyUtils;
import com.calvitia.sdk.utils.PackageUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;
import com.calvitia.sdk.utils.io.IOUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

public class ActivityManager_MethodHooks {

    // Flow counters shared with the other parts of this class.
    private static int branchCounter = 1;
    private static int branchOffset;

    /**
     * Unwraps the ParceledListSlice through reflection and writes the host package into the
     * private mPackageName field of each ApplicationExitInfo entry. A null list does nothing. Any
     * failure, such as a non-slice argument or an element of another type, is caught and logged,
     * so entries after the failing one keep their package name.
     */
    private static void clearPackageNames(Object list) {
        if (list != null) {
            try {
                Iterator<?> iterator = Ref_ParceledListSlice.getList.invoke(list).iterator();
                while (iterator.hasNext()) {
                    RefHelper.setObjectField((ApplicationExitInfo) iterator.next(), "mPackageName", HostContext.getPackageName());
                }
            } catch (Throwable e) {
                AppLogger.w(e);
            }
        }
    }

    /**
     * getFlag gives 1 on Android Q and later and 0 before. It reads AndroidVersionCompat on each
     * call, and FlagHook decides what the value selects.
     */
    public static class VersionFlagHook extends FlagHook {

        @Override
        public int getFlag() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    /**
     * normalizeArgs changes the args array in place, so the forwarded call carries the normalized
     * values. The system's return value, or the InvocationTargetException from method.invoke, goes
     * straight back to the caller.
     */
    public static class NormalizedCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * Public entry to clearPackageNames for code outside this class. A null list is ignored there.
     */
    public static void clearPackageName(Object list) {
        clearPackageNames(list);
    }

    /**
     * Public entry to addTaskFlags. The intent changes only when the boolean, the isEMUI() check
     * and the client package check all pass.
     */
    public static void applyFlags(boolean isEMUI_82312, android.content.Intent intent) {
        addTaskFlags(isEMUI_82312, intent);
    }

    /**
     * Delivers the intent to the finished receiver with result code 0, no data or extras, not
     * ordered, not sticky, and for the current user id. It then opens cv so the thread waiting in
     * startActivityFromIntentSender can go on. If the receive call throws before cv.open(), that
     * waiter only resumes once its 10 second timeout runs out.
     */
    private static void performReceive(IInterface an, android.content.Intent intent, ConditionVariable cv) {
        Ref_IIntentReceiverJB.performReceive.invoke(an, intent, 0, null, null, false, false, Ref_UserHandle.myUserId.invoke());
        cv.open();
    }

    /**
     * Starts the activity held by a recorded activity intent sender directly through context. The
     * sender is looked up by target's binder in the virtual activity manager. Senders of other
     * types, targets that are not an IInterface, and senders with no stored intent start nothing.
     * Every path returns false, including the one that starts the activity, so the caller cannot
     * use the result to tell whether anything ran.
     */
    private static boolean startActivityFromIntentSender(android.content.Context context, Object target, android.content.Intent intent, android.os.IBinder _resultTo, String _resultWho, int _requestCode, android.os.Bundle options, int flagsMask, int flagsValues, IInterface finishedReceiver) {
        if (target != null && target instanceof IInterface) {
            IntentSenderData intentSender = VirtualActivityManager.get().getIntentSenderData(((IInterface) target).asBinder());
            // A binder with no recorded sender data stops here, and nothing is started.
            if (intentSender == null) {
                return false;
            }
            // Type 2 is an activity intent sender.
            if (intentSender.type == 2) {
                android.content.Intent des = intentSender.intent != null ? new android.content.Intent(intentSender.intent) : null;
                if (des != null) {
                    // des is a copy of the intent held by intentSender, so the fill-in and flag
                    // changes stay off that stored object.
                    des.fillIn(intent, intentSender.fillInFlags);
                    // Bits inside flagsMask are taken from flagsValues and all other bits keep
                    // their stored value. Example: stored flags 0x14000000, mask 0x04000000 and
                    // values 0 give (0x14000000 & ~0x04000000) | 0 = 0x10000000.
                    des.setFlags((des.getFlags() & ~flagsMask) | (flagsValues & flagsMask));
                    // context may not be an Activity, and starting an activity from a non-Activity
                    // context without FLAG_ACTIVITY_NEW_TASK is rejected by the platform.
                    des.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(des, options);
                    // The finished receiver is only notified above API 17 and only when one was
                    // passed.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        if (finishedReceiver != null) {
                            // The receiver runs on its own thread while this thread waits at most
                            // 10000 ms on cv. The caller therefore usually returns after the
                            // receiver has been called, but never waits longer than the timeout.
                            ConditionVariable cv = new ConditionVariable(false);
                            new Thread(() -> performReceive(finishedReceiver, des, cv)).start();
                            cv.block(10000);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the virtual client's package name with one fixed package name, and is false when
     * the client package is null.
     */
    private static boolean isGoogleSearchPackage() {
        return "com.google.android.googlequicksearchbox".equals(VirtualClient.getInst().getVirtualClientPkgName());
    }

    /**
     * When all three checks pass, setFlags first replaces every flag the intent had, then 8192 is
     * added, so the intent ends with exactly 16 | 8192 = 8208. Otherwise the intent is not
     * touched.
     */
    private static void addTaskFlags(boolean isEMUI_821, android.content.Intent intent) {
        if (isEMUI_821 && AndroidVersionCompat.isEMUI() && isGoogleSearchPackage()) {
            intent.setFlags(16);
            intent.addFlags(8192);
        }

    }

    /**
     * Public entry to the fixed package check used by addTaskFlags.
     */
    public static boolean isGoogleSearch() {
        return isGoogleSearchPackage();
    }

    /**
     * The call is answered by the virtual activity manager and never reaches the system. Arguments
     * are read by position: package name, keep-data flag, observer and user id. A null in either
     * primitive slot throws NullPointerException when it is unboxed.
     */
    public static class ClearApplicationUserData extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            boolean keepData = (boolean) args[1];
            IPackageDataObserver callback = (IPackageDataObserver) args[2];
            int userId = (int) args[3];
            return VirtualActivityManager.get().clearApplicationUserData(packageName, keepData, callback, userId);
        }
    }

    /**
     * Behaves the same as NormalizedCall: the args are normalized in place, then forwarded.
     */
    public static class NormalizedInvoke extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * Overrides nothing in practice; MethodHook's default invoke handles the call.
     */
    public static class DefaultCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    /**
     * After both argument passes, a Uri at index 2 is rewritten by processOutsideUri for user 0
     * before the call is forwarded. The caller always gets null on success, whatever the system
     * returned.
     */
    public static class OutsideUriCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            sanitizeArgs(args);

            // Only index 2 is checked; a Uri at any other position is forwarded unchanged.
            if (args[2] != null && args[2] instanceof android.net.Uri) {
                args[2] = ComponentUtils.processOutsideUri(0, (android.net.Uri) args[2], null);
            }

            try {
                method.invoke(who, args);
                return null;
            } catch (Exception e) {
                // A SecurityException raised from Intent.migrateExtraStreamToClipData is ignored.
                if (e.getCause() != null && e.getCause() instanceof SecurityException) {
                    // The frames searched belong to the caught exception itself. The call returns
                    // null only if one of them is Intent.migrateExtraStreamToClipData; any other
                    // SecurityException, and every other exception, is rethrown.
                    StackTraceElement[] stackTraces = e.getStackTrace();
                    final int stackTraceSize = stackTraces.length;
                    for (int innerLoopIndex = 0; innerLoopIndex < stackTraceSize; innerLoopIndex++) {
                        StackTraceElement element = stackTraces[innerLoopIndex];
                        if (TextUtils.equals(element.getClassName(), android.content.Intent.class.getName()) && TextUtils.equals(element.getMethodName(), "migrateExtraStreamToClipData")) {
                            return null;
                        }
                    }
                }
                throw e;
            }
        }
    }

    /**
     * Returns whether the first argument equals 0 and never calls the system. A null first
     * argument throws NullPointerException when it is unboxed.
     */
    public static class IsFirstArgZero extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) {
            return (Integer) args[0] == 0;
        }
    }


    /**
     * Swallows the call: the system method is never invoked and the caller receives null.
     */
    public static class ReturnNull extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return null;
        }
    }

    /**
     * Forwards only when the app configuration forces an orientation, meaning any value other than
     * -1.
     */
    public static class ForceOrientationCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            try {
                // Only forwarded when an orientation is forced.
                if (-1 != ClientRuntime.getInstance().getAppConfig().getForceOrientation()) {
                    return super.invoke(who, method, args);
                }
            } catch (Throwable e) {
                // The try also covers the forwarded call, so a failure in either the configuration
                // read or the system call is logged and turned into null.
                AppLogger.w(e);
            }
            return null;
        }
    }

    /**
     * Runs after the system has filled the RunningAppProcessInfo passed in args[0]. The uid it
     * wrote is replaced with the virtual uid that the virtual activity manager maps to that pid. A
     * null out-argument is left alone.
     */
    public static class GetMyMemoryState extends MethodHook {
        @Override
        public Object invokeAfter(Object who, Method method, Object[] args, Object invokeResult) throws Throwable {
            if (args[0] != null) {
                ((ActivityManager.RunningAppProcessInfo) args[0]).uid = VirtualActivityManager.get().getUidByPid(((ActivityManager.RunningAppProcessInfo) args[0]).pid);
            }
            return super.invokeAfter(who, method, args, invokeResult);
        }
    }

    public static class SetPictureInPictureParams extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Finds the first PictureInPictureParams argument, searching from index 0. A call
            // without one is forwarded unchanged.
            int index = ArrayUtils.indexOfObject(args, Ref_PictureInPictureParams.TYPE, 0);
            if (index >= 0) {
                VirtualClient.getInst().getVirtualClientPkgName();

                // mUserActions is read through reflection because the params object does not
                // expose its action list directly.
                Collection<RemoteAction> actions = (Collection<RemoteAction>) Ref_PictureInPictureParams.mUserActions.get(args[index]);

                if (!ArrayUtils.isEmpty(actions)) {
                    for (RemoteAction action : actions) {
                        Icon icon = action.getIcon();
                        // A null icon maps to type 0, which equals no Icon type constant, so only
                        // non-null resource icons reach fixResourceIcon, which gets the client
                        // context and package.
                        int type = icon != null ? icon.getType() : 0;
                        if (type == Icon.TYPE_RESOURCE) {
                            IconUtils.fixResourceIcon(icon, VirtualClient.getInst().getContext(), VirtualClient.getInst().getVirtualClientPkgName(), false);
                        }
                    }
                }
            }
            // The params object is fixed in place, so the forwarded args already hold the adjusted
            // icons.
            return super.invoke(who, method, args);
        }
    }

    /**
     * Same icon handling as SetPictureInPictureParams, for the enter call.
     */
    public static class EnterPictureInPictureMode extends MethodHook {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int index = ArrayUtils.indexOfObject(args, Ref_PictureInPictureParams.TYPE, 0);
            if (index >= 0) {
                VirtualClient.getInst().getVirtualClientPkgName();

                Collection<RemoteAction> actions = (Collection<RemoteAction>) Ref_PictureInPictureParams.mUserActions.get(args[index]);

                if (!ArrayUtils.isEmpty(actions)) {
                    for (RemoteAction action : actions) {
                        Icon icon = action.getIcon();
                        int type = icon != null ? icon.getType() : 0;
                        if (type == Icon.TYPE_RESOURCE) {
                            IconUtils.fixResourceIcon(icon, VirtualClient.getInst().getContext(), VirtualClient.getInst().getVirtualClientPkgName(), false);
                        }
                    }
                }
            }
            // The result is unboxed as Boolean, so a null from the system call throws
            // NullPointerException here.
            return ((Boolean) super.invoke(proxy, method, args)).booleanValue();
        }
    }

    /**
     * Adds a support check in front of EnterPictureInPictureMode. The activity is found from the
     * token in args[0], and its ActivityInfo is read through reflection.
     */
    @Deprecated
    public static class CheckedEnterPictureInPictureMode extends EnterPictureInPictureMode {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            android.app.Activity activity;
            boolean supportsPictureInPicture;
            try {
                activity = VirtualActivityManager.get().getActivityByToken((android.os.IBinder) args[0]);
                ActivityInfo activityInfo = Ref_Activity.mActivityInfo.get(activity);
                supportsPictureInPicture = Ref_ActivityInfo.supportsPictureInPicture.invoke(activityInfo);
            } catch (Exception e) {
                AppLogger.e(e);
                supportsPictureInPicture = false;
            }
            // Any failure while reading the activity, its info or the support flag counts as
            // unsupported. In that case IllegalStateException is thrown and the call is never
            // forwarded.
            if (!supportsPictureInPicture)
                throw new IllegalStateException(method.getName() + ": Current activity does not support picture-in-picture.");
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * Hands the call to MethodHook.call unchanged.
     */
    public static class SuperCallHook extends MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object[] args) throws Throwable {
            int i = seed + 21;
            state = i % 128;
            Object result = super.call(proxy, method, args);
            int i2 = seed + 39;
            state = i2 % 128;
            // seed is never written in this class, so it stays 1 and i2 is always 40. That is
            // even, so the superclass result is always returned.
            if (i2 % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Only changes the public enabled field of ShortcutHook from 0 to 1.
     */
    public static class EnabledShortcutHook extends ShortcutHook {
        public EnabledShortcutHook() {
            enabled = 1;
        }
    }

    /**
     * Forwards the call after putting the host package in the last argument, but only when that
     * argument is a String.
     */
    public static class PackageNameHook extends MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed;
            int i1 = i + 113;
            state = i1 % 128;
            // The last index is taken from args.length, so an empty array throws
            // ArrayIndexOutOfBoundsException at the check below.
            int last = args.length - 1;
            // The trailing calling-package argument is replaced with the host package
            if (args[last] instanceof String) {
                i += 67;
                state = i % 128;
                args[last] = HostContext.getPackageName();
            }
            MethodHook.processArgs(args);
            return method.invoke(proxy, args);
        }
    }

    /**
     * Answers with the virtual activity manager's checkAccess result and never forwards. It passes
     * the String and two ints from args[0..2] together with the virtual client package.
     */
    public static class ViewTreeCallHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 33;
            state = i % 128;
            String hostPkg = (String) args[0];
            int originPid = (Integer) args[1];
            int originUid = (Integer) args[2];
            Integer result = VirtualActivityManager.get()
                    .checkAccess(hostPkg, originPid, originUid, VirtualClient.getInst().getVirtualClientPkgName());
            int i2 = state + 35;
            seed = i2 % 128;
            return result;
        }
    }

    /**
     * Releases the binder behind args[0] from the virtual activity manager before forwarding. A
     * null first argument is forwarded without a release.
     */
    public static class BinderHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed;
            // (a & b) + (a | b) equals a + b, so state becomes (seed + 109) % 128. With the
            // initial seed of 1 that is 110.
            int i1 = (i & 0x6d) + (i | 0x6d);
            state = i1 % 128;
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                i += 17;
                state = i % 128;
                IBinder binder = iInterface.asBinder();
                VirtualActivityManager.get().releaseBinder(binder);
                int i4 = state;
                // ((a | b) << 1) - (a ^ b) also equals a + b, so seed becomes (state + 7) % 128.
                // Starting from seed 1 that is 18 + 7 = 25.
                int i5 = ((i4 | 7) << 1) - (i4 ^ 7);
                seed = i5 % 128;
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * getIndex is the argument index ArgIndexHook works with: 1 on Android Q and later, 0 before.
     */
    public static class AndroidQHook extends ArgIndexHook {
        private static int state;
        private static int seed = 1;

        @Override
        public int getIndex() {
            int i = seed + 11;
            state = i % 128;
            // seed starts at 1 and is only ever set to state + 51, where state is even, so seed
            // stays odd. seed + 11 is therefore always even and this branch always runs.
            if (i % 2 == 0) {
                if (AndroidVersionCompat.isQ()) {
                    int i1 = state + 51;
                    seed = i1 % 128;
                    return 1;
                }
                return 0;
            }
            AndroidVersionCompat.isQ();
            throw null;
        }
    }

    /**
     * prepareArgs rewrites the array in place before forwarding. seed never changes from 1, so i2
     * is always 54 and the system result is always returned.
     */
    public static class ProxyInvokeHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 15;
            state = i % 128;
            MethodHook.prepareArgs(args);
            Object result = method.invoke(proxy, args);
            int i2 = seed + 53;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Answers with the virtual component recorded for the token in args[0]. Only tokens unknown to
     * the virtual activity manager reach the system.
     */
    public static class ServiceLookupHook extends MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = state + 123;
            seed = i % 128;
            IBinder token = (IBinder) args[0];
            android.content.ComponentName componentName = VirtualActivityManager.get().getComponentForToken(token);
            if (componentName == null) {
                int i2 = state + 23;
                seed = i2 % 128;
                // state is never assigned in this class and stays 0, so i2 is always 23. That is
                // odd, so an unknown token is always forwarded and the system's answer returned.
                if (i2 % 2 != 0) {
                    return method.invoke(proxy, args);
                }
                method.invoke(proxy, args);
                throw null;
            }
            return componentName;
        }
    }

    /**
     * Turns launcher and broadcast intents sent by the virtual app into intents the host can
     * deliver. proxyIntent chooses the rewrite by action: shortcut creation, shortcut removal, a
     * RECEIVE action with a package, media scan, or a general broadcast. The helpers change the
     * passed intent in place. The static seed and state counters are shared by every instance and
     * changed by each helper.
     */
    public static class ShortcutHook extends MethodHook {
        private static int state;
        private static int seed = 1;
        public int enabled = 0;

        // Special-cases the account state broadcast sent inside the Google search app
        private boolean shouldHandle(Intent intent) {
            int i = state + 123;
            seed = i % 128;
            boolean isSearchApp = "com.google.android.googlequicksearchbox"
                    .equals(VirtualClient.getInst().getVirtualClientPkgName());
            if (isSearchApp) {
                int i2 = seed + 113;
                state = i2 % 128;
                if ("com.google.apps.tiktok.account.api.controller.REQUIREMENT_STATE_CHANGED".equals(intent.getAction())) {
                    int i4 = state + 41;
                    seed = i4 % 128;
                    return i4 % 2 == 0;
                }
            }
            return true;
        }

        /**
         * Wraps the shortcut's target intent so that launching the shortcut goes through the host.
         * The new intent carries SHORTCUT_ACTION, the host package and three extras: the original
         * intent, its URI string and the current virtual user id. Intents without
         * EXTRA_SHORTCUT_INTENT, or whose target does not resolve through the host package
         * manager, keep their extras unchanged.
         */
        private Intent wrapShortcutIntent(Intent intent) {
            Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (shortcutIntent != null) {
                // Resolution uses the host's package manager, and the resolved package becomes
                // pkgName, which is used later to load the icon resources.
                android.content.ComponentName componentName = shortcutIntent.resolveActivity(HostContext.getContext().getPackageManager());
                if (componentName != null) {
                    String pkgName = componentName.getPackageName();
                    Intent newIntent = new Intent();
                    newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    newIntent.setAction(ContextConstants.SHORTCUT_ACTION);
                    newIntent.setPackage(HostContext.getPackageName());
                    newIntent.putExtra("_calvitia_intent_", shortcutIntent);
                    newIntent.putExtra("_calvitia_uri_", shortcutIntent.toUri(0));
                    newIntent.putExtra("_calvitia_user_id_", ProxyRuntime.getUserId());
                    // The old extra is removed before the new one is added, so the shortcut intent
                    // key holds only the wrapper.
                    intent.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);

                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                    if (iconResource != null) {
                        int i1 = seed + 33;
                        state = i1 % 128;
                        if (i1 % 2 != 0) {
                            TextUtils.equals(iconResource.packageName, HostContext.getPackageName());
                            throw null;
                        }
                        // Icons from the virtual app's resources are turned into a bitmap the launcher can load
                        if (!TextUtils.equals(iconResource.packageName, HostContext.getPackageName())) {
                            boolean divideByZero = false;
                            try {
                                Resources resources = VirtualClient.getInst().getResources(pkgName);
                                // getIdentifier returns 0 when the drawable name is missing from
                                // the virtual package, so only a positive id leads to a bitmap.
                                int id = resources.getIdentifier(iconResource.resourceName, "drawable", pkgName);
                                if (id > 0) {
                                    int i2 = state + 87;
                                    seed = i2 % 128;
                                    Bitmap bitmap = BitmapUtils.drawableToBitmap(resources.getDrawable(id));
                                    if (i2 % 2 == 0) {
                                        divideByZero = true;
                                    } else if (bitmap != null) {
                                        // The icon resource extra points into a package that the
                                        // launcher cannot load, so it is replaced with the bitmap
                                        // itself under EXTRA_SHORTCUT_ICON. If the bitmap
                                        // conversion yields null, the resource extra stays.
                                        intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                                    }
                                }
                            } catch (Throwable e) {
                                AppLogger.w(e);
                            }
                            if (divideByZero) {
                                int crash = 38 / 0;
                            }
                        }
                    }
                }
            }
            int i1 = seed + 121;
            state = i1 % 128;
            if (i1 % 2 == 0) {
                return intent;
            }
            throw null;
        }

        /**
         * Used for shortcut removal. The shortcut target becomes an intent for
         * ShortcutHandleActivity in the host that carries only the original intent's URI string.
         * The launcher then compares against the same wrapped form that wrapShortcutIntent
         * created.
         */
        private void rewriteShortcutTarget(Intent intent) {
            Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (shortcutIntent != null) {
                int i = state + 109;
                seed = i % 128;
                if (i % 2 != 0) {
                    if (shortcutIntent.resolveActivity(HostContext.getContext().getPackageManager()) == null) {
                        return;
                    }
                } else {
                    android.content.ComponentName componentName = shortcutIntent.resolveActivity(HostContext.getContext().getPackageManager());
                    int crash = 55 / 0;
                    if (componentName == null) {
                        return;
                    }
                }
                // A target that does not resolve through the host returns early and leaves the
                // extra untouched.
                Intent newIntent = new Intent();
                newIntent.putExtra("_calvitia_uri_", shortcutIntent.toUri(0));
                newIntent.setClassName(HostContext.getPackageName(), ShortcutHandleActivity.class.getName());
                newIntent.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);
                int i1 = seed + 65;
                state = i1 % 128;
            }
        }

        // Forwards launcher badge broadcasts to the Huawei launcher badge provider
        private void handleBadgeUpdate(Intent intent) {
            // Reads a badge value from one of four known action and extra pairs, then passes it to
            // a launcher badge content provider. The provider call names the host package and the
            // class of its launch activity, because the launcher only knows the host. Nothing
            // happens when badges are disabled for the client, no pair matches, or the extra is
            // missing.
            try {
                if (!VirtualPackageManager.get().isBadgeEnabled(VirtualClient.getInst().getVirtualClientPkgName())) {
                    return;
                }
                String action = intent.getAction();
                int badgeNumber = 0;
                String badgeTitle = null;
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(action)) {
                    if (intent.hasExtra("badge_count")) {
                        // The extra is read as a generic object and turned into text, so numeric
                        // and string extras both work.
                        badgeTitle = intent.getExtras().get("badge_count").toString();
                    }
                } else if ("android.intent.action.APPLICATION_MESSAGE_UPDATE".equals(action)) {
                    if (intent.hasExtra("android.intent.extra.update_application_message_text")) {
                        int i1 = seed + 65;
                        state = i1 % 128;
                        badgeTitle = intent.getExtras().get("android.intent.extra.update_application_message_text").toString();
                    }
                } else if ("com.sonyericsson.home.action.UPDATE_BADGE".equals(action)) {
                    int i1 = seed + 123;
                    state = i1 % 128;
                    if (intent.hasExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE")) {
                        badgeTitle = intent.getExtras().get("com.sonyericsson.home.intent.extra.badge.MESSAGE").toString();
                    }
                } else if ("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(action)
                        && intent.hasExtra("notificationNum")) {
                    int i1 = state + 47;
                    seed = i1 % 128;
                    badgeTitle = intent.getExtras().get("notificationNum").toString();
                }
                if (badgeTitle == null) {
                    return;
                }
                // getLaunchIntentForPackage may be null for a host without a launch activity. The
                // NullPointerException that follows is caught below and logged.
                String hostLauncherClass = HostPackageManager.get().getLaunchIntentForPackage(HostContext.getPackageName()).getComponent().getClassName();
                Bundle extras = new Bundle();
                extras.putString("package", HostContext.getPackageName());
                extras.putString("class", hostLauncherClass);
                // A non-numeric value makes parseInt throw NumberFormatException, which is logged,
                // and the provider is not called. An empty value sends 0, or 1 when the counter
                // check passes.
                if (!TextUtils.isEmpty(badgeTitle)) {
                    badgeNumber = Integer.parseInt(badgeTitle);
                } else {
                    int i1 = state + 91;
                    seed = i1 % 128;
                    if (i1 % 2 == 0) {
                        badgeNumber = 1;
                    }
                }
                extras.putInt("badgenumber", badgeNumber);
                HostContext.getContext().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", (String) null, extras);
            } catch (Throwable e) {
                AppLogger.e(e);
            }
        }

        /**
         * Returns the intent to broadcast in place of the app's, or null when shortcut creation is
         * disabled. The two shortcut creation actions and the two install actions go to
         * wrapShortcutIntent. The two uninstall actions go to rewriteShortcutTarget. Everything
         * else falls through to the checks below.
         */
        public Intent proxyIntent(Intent intent) {
            String action = intent.getAction();
            boolean isCreateShortcut = "android.intent.action.CREATE_SHORTCUT".equals(action);
            if (!isCreateShortcut) {
                int i = seed + 67;
                state = i % 128;
                boolean isInstallShortcut = "com.android.launcher.action.INSTALL_SHORTCUT".equals(action);
                if (!isInstallShortcut && !"com.aliyun.homeshell.action.INSTALL_SHORTCUT".equals(action)) {
                    if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(action)
                            || "com.aliyun.homeshell.action.UNINSTALL_SHORTCUT".equals(action)) {
                        rewriteShortcutTarget(intent);
                        return intent;
                    }
                    // A RECEIVE broadcast that names a package is proxied to that package's mapped
                    // target package. If the package has no running process yet, its process is
                    // started first.
                    if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                        int i3 = state + 111;
                        seed = i3 % 128;
                        if (intent.getPackage() != null) {
                            ProviderInfo providerInfo = new ProviderInfo();
                            // Starts the target package's process when it is not running yet
                            try {
                                // A ProviderInfo with an empty authority is registered in the
                                // proxy process. Registering it is what starts the package's
                                // process. Failures are logged, and the broadcast is still
                                // proxied.
                                if (getRunningAppProcess(intent.getPackage(), VirtualClient.getInst().getVirtualClientUid()) == null) {
                                    int i5 = state + 115;
                                    seed = i5 % 128;
                                    providerInfo.applicationInfo = VirtualPackageManager.get().getApplicationInfo(intent.getPackage(), 0);
                                    providerInfo.packageName = intent.getPackage();
                                    providerInfo.processName = intent.getPackage();
                                    providerInfo.authority = "";
                                    VirtualActivityManager.get().registerProvider(ProxyRuntime.getProxyProcess(), providerInfo);
                                }
                            } catch (Exception e) {
                                AppLogger.w(e);
                            }
                            Intent newIntent = ComponentUtils.proxyBroadcastIntent(intent, ProxyRuntime.getUserId());
                            newIntent.setPackage(VirtualPackageManager.get().getTargetPackage(intent.getPackage()));
                            return newIntent;
                        }
                    }
                    // Media scan requests have their own handler, and their result is returned
                    // without the general proxy step.
                    if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(action)) {
                        return handleMediaScanIntent(intent);
                    }
                    // For an explicit target whose process is not running and is not the current
                    // process, a provider record is registered first so that the process exists
                    // before the proxied broadcast arrives.
                    if (intent.getComponent() != null) {
                        try {
                            ActivityInfo activityInfo = VirtualPackageManager.get().getActivityInfo(intent.getComponent(), 0);
                            if (activityInfo != null
                                    && getRunningAppProcess(activityInfo.processName, VirtualClient.getInst().getVirtualClientUid()) == null) {
                                int i3 = state + 41;
                                seed = i3 % 128;
                                if (i3 % 2 != 0) {
                                    if (!TextUtils.equals(activityInfo.processName, VirtualClient.getInst().getVirtualClientProcessName())) {
                                        ProviderInfo providerInfo = new ProviderInfo();
                                        providerInfo.applicationInfo = activityInfo.applicationInfo;
                                        providerInfo.packageName = activityInfo.packageName;
                                        providerInfo.processName = activityInfo.processName;
                                        providerInfo.authority = "";
                                        VirtualActivityManager.get().registerProvider(ProxyRuntime.getProxyProcess(), providerInfo);
                                    }
                                } else {
                                    TextUtils.equals(activityInfo.processName, VirtualClient.getInst().getVirtualClientProcessName());
                                    throw null;
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.w(e);
                        }
                    }
                    // Every other action is wrapped by proxyBroadcastIntent for the current
                    // virtual user.
                    return ComponentUtils.proxyBroadcastIntent(intent, ProxyRuntime.getUserId());
                }
            }
            // The four creation and install actions reach this line, gated by the SDK's
            // allow-create-shortcut setting.
            return SdkConfigManager.get().getConfig().isAllowCreateShortcut() ? wrapShortcutIntent(intent) : null;
        }
    }

    /**
     * Adds nothing to BaseBundleHook; the parent's invoke does the work.
     */
    public static class BundleHook extends BaseBundleHook {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * getVersionFlag gives 1 on Android Q and later and 0 before.
     */
    public static class VersionHook extends VersionFlagHook {
        @Override
        public int getVersionFlag() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    /**
     * MethodProxy variant of NormalizedCall: the args are normalized in place, then forwarded.
     */
    public static class MethodInvoker extends MethodProxy {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            MethodProxy.normalizeArgs(args);
            return method.invoke(proxy, args);
        }
    }

    /**
     * Handles an activity start call. It copies the intent, lets prepareIntent and redirectIntent
     * produce the intent to launch, and then forwards with that intent. If redirectIntent returns
     * null, the call is not forwarded and 0 is returned.
     */
    public static class StartActivityHook extends MethodProxy {
        /**
         * Shifts every argument position. With 0 the intent is at 1, the resolved type at 2 and
         * resultWho at 7. ActivityIntentHook sets 1, which gives 2, 3 and 8.
         */
        public int argOffset = 0;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int intentIndex = argOffset + 1;
            int resolvedTypeIndex = argOffset + 2;
            int resultWhoIndex = argOffset + 6 + 1;

            // Index of the first Boolean argument; the hook reads its value as the flag it passes
            // to onIntentResolved.
            int foregroundIndex = ArrayUtils.indexOfFirst(args, Boolean.class);
            // The copy is taken so that the caller's intent object is not changed. setDataAndType
            // is used because setting only a type would clear the data URI.
            android.content.Intent originalIntent = new android.content.Intent((android.content.Intent) args[intentIndex]);
            String resolvedType = (String) args[resolvedTypeIndex];
            originalIntent.setDataAndType(originalIntent.getData(), resolvedType);

            prepareIntent(originalIntent);

            android.content.Intent rewrittenIntent = redirectIntent(originalIntent);
            // onIntentResolved runs before the null check, so it also sees the case where
            // redirectIntent returned null.
            ActivityManager_MethodHooks.onIntentResolved(((Boolean) args[foregroundIndex]).booleanValue(), rewrittenIntent);

            if (rewrittenIntent != null) {
                args[intentIndex] = rewrittenIntent;
                // On Android Q and later, the first Bundle argument is cleared when the original
                // action is the RECEIVE action checked here. The log line marks that case.
                if (AndroidVersionCompat.isQ()) {
                    int resultToIndex = ArrayUtils.indexOfFirst(args, android.os.Bundle.class);
                    if (resultToIndex >= 0) {
                        String action = originalIntent.getAction();
                        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                            args[resultToIndex] = null;
                            AppLogger.e("handle for com.google.android.c2dm.intent.RECEIVE");
                        }
                    }
                }

                // The argument at resultWhoIndex is cleared when it holds a String or String[].
                // Other values are kept.
                if ((args[resultWhoIndex] instanceof String) || (args[resultWhoIndex] instanceof String[])) {
                    args[resultWhoIndex] = null;
                }

                // The Boolean index is looked up again because the earlier writes may have
                // replaced arguments.
                foregroundIndex = ArrayUtils.indexOfFirst(args, Boolean.class);
                // The Boolean is forced to false unless isOrderedAllowed() holds. On Android 14
                // and later it is also kept when an IIntentReceiver argument is present. Below 14
                // only isOrderedAllowed() keeps it.
                if (!ActivityManager_MethodHooks.isOrderedAllowed()
                        && (!SystemVersionUtils.isAbove14() || ArrayUtils.indexOfFirstPlus(args, IIntentReceiver.class) == -1)) {
                    args[foregroundIndex] = false;
                }
                MethodProxy.adjustArgs(args);
                try {
                    // A failing system call is logged and the method falls through to return 0, so
                    // the caller never sees the exception.
                    return method.invoke(proxy, args);
                } catch (Throwable r) {
                    AppLogger.w(r);
                }
            }
            return 0;
        }

        /**
         * Copies the host's running process list so the caller can use it without changing the
         * list the system returned.
         */
        public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
            ActivityManager am = (ActivityManager) HostContext.getContext().getSystemService("activity");
            return new ArrayList<>(am.getRunningAppProcesses());
        }

        /**
         * Returns the first running process whose name equals processName and whose uid field
         * equals the second argument, or null when none matches.
         */
        public ActivityManager.RunningAppProcessInfo findProcess(String processName, int pid) {
            for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses()) {
                if (info.processName.equals(processName) && info.uid == pid) {
                    return info;
                }
            }
            return null;
        }

        /**
         * For a file: URI, the path is passed through Native.ActionBar. The data is replaced with
         * a file URI of the result only when a file exists at that path. Other schemes, a null
         * intent and a null path are returned unchanged.
         */
        private android.content.Intent fixFileUri(android.content.Intent intent) {
            android.net.Uri data;
            String encryptPath;
            String decrypt;
            File file;
            if (intent != null) {
                data = intent.getData();
                if (data != null && "file".equalsIgnoreCase(data.getScheme())
                        && (encryptPath = data.getPath()) != null
                        && (file = new File(decrypt = Native.ActionBar(encryptPath))).exists()) {
                    intent.setData(android.net.Uri.fromFile(file));
                }
            }
            return intent;
        }
    }

    /**
     * Same start-activity handling with every argument one position later.
     */
    public static class ActivityIntentHook extends StartActivityHook {
        public ActivityIntentHook() {
            argOffset = 1;
        }
    }

    /**
     * Handles a service call that carries a component, a token and an id. For a service known to
     * the virtual package client, it starts the owning process and sends a proxy intent through
     * ServiceDispatcher instead of calling the system, returning true.
     */
    public static class BindServiceHook extends MethodProxy {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            android.content.Intent proxyIntent = null;
            try {
                android.content.ComponentName name = (android.content.ComponentName) args[0];
                android.os.IBinder token = (android.os.IBinder) args[1];
                int id = (int) args[2];
                ServiceInfo info = PackageClient.get().getServiceInfo(name, 0);

                // An unknown service is only forwarded when its package is the host's. Any other
                // unknown service is refused with false.
                if (info == null) {
                    if (MethodProxy.isHostPackage(name.getPackageName())) {
                        return method.invoke(proxy, args);
                    }
                    return false;
                }
                // initProcess returns -1 when the virtual process cannot be started. That case
                // returns false, and nothing is dispatched.
                int processId = ActivityManagerClient.get().initProcess(info.packageName, info.processName);
                if (processId != -1) {
                    proxyIntent = ServiceProxyIntents.create(processId, info, name, 0, id, token);
                    ServiceDispatcher.get().dispatch(proxyIntent);
                    return true;
                } else {
                    AppLogger.e("failed to initProcess when stopServiceToken");
                    return false;
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
            return false;
        }
    }

    /**
     * Fills in a task description label and icon from the virtual app before the system sees it.
     * The forwarded call may run on a worker thread, so the hook itself always returns null at
     * once.
     */
    public static class SetTaskDescriptionHook extends MethodProxy {
        /**
         * Created on first use by getExecutor and kept for the life of this hook instance.
         */
        private ExecutorService executor;

        // Moves the work to a worker thread when the preloaded drawables of the resources were replaced.
        private void runWithPreloadCheck(android.app.Application app, ActivityInfo activityInfo, Runnable action) {
            // Without an application there is nothing to load from, so the action runs inline.
            if (app == null) {
                action.run();
                return;
            }
            try {
                // Reads the static sPreloadedDrawables array of the ResourcesImpl through
                // reflection.
                LongSparseArray<?>[] preloadedDrawables = (LongSparseArray<?>[]) RefHelper.getObjectField(RefHelper.getObjectField(app.getResources(), "mResourcesImpl"), "sPreloadedDrawables");
                // If the first element's class is anything other than LongSparseArray itself, the
                // array was replaced, and the work is handed to the executor. A null first element
                // throws, which the catch treats as the inline case.
                if (preloadedDrawables != null && preloadedDrawables.length > 0 && !LongSparseArray.class.getName().equals(preloadedDrawables[0].getClass().getName())) {
                    getExecutor().execute(action);
                    AppLogger.d("SetTaskDescription child thread execute ");
                } else {
                    action.run();
                }
            } catch (Throwable throwable) {
                // Any reflection failure falls back to running the action on the calling thread.
                action.run();
                return;
            }
        }

        /**
         * The label comes first from the description, then from the activity unless
         * ActivityInfoFilter says to skip it, and last from the application when still empty. The
         * same order is used for the icon, which is only filled in when the caller sent none. The
         * description then goes back into args[1] and the call is forwarded. Errors from the
         * forwarded call are printed and not rethrown.
         */
        private static void applyTaskDescription(android.app.Application application, ActivityManager.TaskDescription taskDesc, ActivityInfo info, android.graphics.Bitmap icon, Object[] args, Method method, Object proxy) {
            if (application != null) {
                try {
                    CharSequence label = taskDesc.getLabel();
                    // A label the app set itself is kept. Only a null label is filled from the
                    // activity, and only an empty one from the application.
                    if (label == null && info != null && !ActivityInfoFilter.shouldIgnore(info)) {
                        label = info.loadLabel(application.getPackageManager());
                    }
                    if (TextUtils.isEmpty(label)) {
                        label = application.getApplicationInfo().loadLabel(application.getPackageManager());
                    }
                    if (label != null) {
                        Ref_ActivityManager.TaskDescription.setLabel.invoke(taskDesc, label.toString());
                    }
                } catch (Exception e) {
                    AppLogger.w(e);
                }
                // icon was read before any change, so an icon supplied by the app is never
                // replaced.
                if (icon == null) {
                    try {
                        android.graphics.drawable.Drawable drawable = null;
                        if (info != null && !ActivityInfoFilter.shouldIgnore(info)) {
                            drawable = info.loadIcon(application.getPackageManager());
                        }
                        if (drawable == null) {
                            drawable = application.getApplicationInfo().loadIcon(application.getPackageManager());
                        }
                        if (drawable != null) {
                            android.graphics.Bitmap bitmap = BitmapUtils.toBitmap(drawable);
                            // From Android R the description stores an Icon, so the bitmap is
                            // wrapped first. Before R the bitmap setter is used.
                            if (AndroidVersionCompat.isR()) {
                                Icon androidIcon = Icon.createWithBitmap(bitmap);
                                Ref_ActivityManager.TaskDescriptionApi30.setIcon.invoke(taskDesc, androidIcon);
                            } else {
                                Ref_ActivityManager.TaskDescription.setIcon.invoke(taskDesc, bitmap);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.w(e);
                    }
                }
            }
            // args[1] is written even when application is null, so the forwarded call gets the
            // original description object unchanged in that case.
            args[1] = taskDesc;
            try {
                method.invoke(proxy, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            try {
                android.os.IBinder token = (android.os.IBinder) args[0];
                ActivityManager.TaskDescription taskDesc = (ActivityManager.TaskDescription) args[1];
                // The icon is captured here, before applyTaskDescription runs, so later changes to
                // taskDesc cannot turn a missing icon into one that looks app-supplied.
                android.graphics.Bitmap icon = taskDesc.getIcon();
                ActivityInfo info = ActivityManagerClient.get().getActivityInfo(token);
                android.app.Application application = VirtualClient.getInst().getApplication();
                // When the work goes to the executor, the system call happens after this method
                // has already returned null.
                runWithPreloadCheck(application, info, () -> applyTaskDescription(application, taskDesc, info, icon, args, method, proxy));
            } catch (Throwable e) {
                AppLogger.e(e);
            }
            // Any failure before the hand-off is logged and the system call is skipped.
            return null;
        }

        /**
         * Double-checked creation under the instance lock makes at most one executor per hook
         * instance.
         */
        private ExecutorService getExecutor() {
            if (executor == null) {
                synchronized (this) {
                    if (executor == null) {
                        executor = ThreadPools.newExecutor();
                    }
                }
            }
            return executor;
        }
    }

    /**
     * Points IntentArgHook's default intent position at index 1.
     */
    public static class IntentArgAtOneHook extends IntentArgHook {
        public IntentArgAtOneHook() {
            mDefaultIntentIndex = 1;
        }

    }

    /**
     * Adds nothing to BaseArgsHook.
     */
    public static class ArgsHook extends BaseArgsHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * The provider name sits one position earlier than in GetContentProvider: 1 on Q and later, 0
     * before.
     */
    public static class GetContentProviderExternal extends GetContentProvider {
        @Override
        public int resolveIndex() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    /**
     * fixCallerArgs rewrites the caller arguments in place before the call is forwarded.
     */
    public static class CallerArgHook extends MethodHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            fixCallerArgs(args);
            return method.invoke(proxy, args);
        }
    }


    /**
     * Forwards the call with no change.
     */
    public static class PassThroughHook extends MethodHook {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return method.invoke(proxy, args);
        }
    }

    /**
     * Handles a content provider lookup. Stub and host authorities go straight through. Providers
     * that do not belong to an installed virtual app come from the host with their binder wrapped.
     * Providers of virtual apps are fetched through a stub authority in the started process, and
     * their binder is replaced with the client the virtual activity manager acquires.
     */
    public static class GetContentProvider extends MethodHook {
        /**
         * Position of the provider name argument: 2 on Android Q and later, 1 before.
         */
        public int resolveIndex() {
            return AndroidVersionCompat.isQ() ? 2 : 1;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // A null name at that index throws NullPointerException at the contains check below.
            int providerIndex = resolveIndex();
            String providerName = (String) args[providerIndex];
            if (providerName.contains(StubProviders.getAuthorityPrefix())
                    || providerName.equals(HostProviders.getHostAuthority(HostContext.getContext()))) {
                // 特殊声明，跳过
                fixProviderArgs(args);
                return method.invoke(proxy, args);
            }
            // On Q the argument just before the name is the calling package and is replaced when
            // it is a String.
            if (AndroidVersionCompat.isQ()) {
                if (args[providerIndex - 1] instanceof String) {
                    // calling package goes out as the host's package
                    args[providerIndex - 1] = HostContext.getPackageName();
                }
            }

            int callingUserId = VirtualUsers.getCallingUserId();
            int userId = callingUserId; // 用户空间
            ProviderInfo provider = VirtualPackageManager.get().resolveContentProvider(providerName, 0);
            // A provider known to the virtual package manager but disabled gets null, and the
            // system is not asked.
            if (provider != null && !provider.enabled) {
                return null;
            }
            // Unknown or uninstalled providers go to the host, unless their authority is listed as
            // disabled in the virtual config.
            if (provider == null || !VirtualPackageManager.get().isAppInstalled(provider.packageName)) {
                // 此Provider不属于虚拟应用，交给宿主处理
                if (VirtualConfigManager.get().getConfig().getDisableHostProviderAuthorities().contains(providerName)) {
                    // 禁用HostProvider，将直接返回
                    return null;
                }
                fixProviderArgs(args);
                Object holder = method.invoke(proxy, args);
                if (holder == null) {
                    return null;
                }
                IInterface cp = Ref_ContentProviderHolderOreo.provider.get(holder);
                ProviderInfo holderInfo = Ref_ContentProviderHolderOreo.info.get(holder);
                if (cp != null) {
                    // Host providers are wrapped with the flag true and the authority from the
                    // holder's info. A holder without a provider binder is returned with a null
                    // provider.
                    cp = ProviderProxies.wrap(true, holderInfo.authority, cp);
                }
                Ref_ContentProviderHolderOreo.provider.set(holder, cp);
                return holder;
            }
            // provider of a virtual app: start its process and ask through the stub authority
            int targetPid = VirtualActivityManager.get().initProcess(provider.packageName, provider.processName);
            if (targetPid == -1) {
                AppLogger.e("failed to initProcess for provider: " + providerName);
                return null;
            }
            // The authority is replaced with the stub authority for the started pid and package,
            // so the system routes the lookup to the process that initProcess started.
            args[providerIndex] = StubProviders.getAuthority(targetPid, provider.packageName);
            fixProviderArgs(args);
            Object holder = method.invoke(proxy, args);
            if (holder == null) {
                return null;
            }
            IInterface cp = Ref_ContentProviderHolderOreo.provider.get(holder);
            boolean needFake = false;
            // When the system holder has a binder, it is replaced with the client acquired from
            // the virtual activity manager for the calling user, wrapped with the flag false and
            // the original name. If acquiring fails, the caller gets null.
            if (cp != null) {
                cp = VirtualActivityManager.get().acquireProviderClient(userId, provider);
                if (cp != null) {
                    cp = ProviderProxies.wrap(false, providerName, cp);
                }
            } else {
                needFake = true;
            }
            if (cp == null) {
                // A holder with no binder is returned with its info replaced by the virtual
                // provider info, and the warning is logged.
                if (needFake) {
                    AppLogger.w("Loading provider: " + provider.authority + "(" + provider.processName + ")");
                    Ref_ContentProviderHolderOreo.info.set(holder, provider);
                } else {
                    AppLogger.e("acquireProviderClient fail: " + provider.authority + "(" + provider.processName + ")");
                    return null;
                }
            } else {
                Ref_ContentProviderHolderOreo.provider.set(holder, cp);
                Ref_ContentProviderHolderOreo.info.set(holder, provider);
            }
            return holder;
        }

        private boolean isBinderAlive(Object token) {
            if (token != null) {
                // reads the waitProcessStart flag of the MIUI provider holder
                BooleanFieldDef waitProcessStart = Ref_IActivityManager.ContentProviderHolderMIUI.waitProcessStart;
                if (waitProcessStart != null) {
                    return waitProcessStart.get(token);
                }
            }
            return false;
        }
    }

    /**
     * registerReceiver hook: reports the receiver to the virtual activity manager
     * and hands the system an IIntentReceiverProxy in its place
     */
    public static class RegisterReceiver extends MethodHook {

        // positions of the arguments in the hooked call
        public int receiverIndex = 2;
        /**
         * Positions for the plain registerReceiver call. ShiftedRegisterReceiver moves them for
         * the longer call forms.
         */
        public int filterIndex = 3;
        public int bindIndex = 4;
        public int userIndex = 5;
        public int flagsIndex = 6;

        /**
         * Maps each app receiver binder to the single proxy handed to the system, so registering
         * the same receiver again reuses one proxy. Weak keys let an entry go once the app's
         * receiver is no longer referenced.
         */
        private final WeakHashMap<IBinder, IIntentReceiver> receiverMap = new WeakHashMap<>();


        /**
         * Reports the registration to the virtual activity manager with the client package,
         * process name, receiver, a copy of the filter, user id and flags.
         */
        private void dispatch(Object proxy, Method method, Object[] args) {
            try {
                IntentFilter filter = new IntentFilter((IntentFilter) args[filterIndex]);
                // Filters that carry the static receiver category are not reported here.
                if (filter.hasCategory("_calvitia_static_receiver_")) {
                    return;
                }
                String pkg = VirtualClient.getInst().getVirtualClientPkgName();
                String processName = VirtualClient.getInst().getVirtualClientProcessName();

                IIntentReceiver receiver = (IIntentReceiver) args[receiverIndex];
                // If the app passed a proxy, the receiver it wraps is reported, so the virtual
                // record always points at the app's own receiver.
                if (receiver instanceof IIntentReceiverProxy) {
                    receiver = (IIntentReceiver) ((IIntentReceiverProxy) receiver).provider;
                }
                int userId = (int) args[userIndex];
                int flags = (int) args[flagsIndex];
                VirtualActivityManager.get().registerReceiver(pkg, processName, receiver, filter, userId, flags);
            } catch (Throwable e) {
                AppLogger.e(proxy + "." + method.getName() + "(" + Arrays.toString(args) + ") error -> " + e.getMessage());
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The virtual record is made first and uses the untranslated filter. The argument
            // fixes after it change only what the system receives.
            dispatch(proxy, method, args);
            fixCallerArgs(args);
            fixReceiverArgs(args);

            // The argument at bindIndex is cleared on every call before forwarding.
            args[bindIndex] = null;
            IntentFilter filter = (IntentFilter) args[filterIndex];
            // Without a filter there is nothing to translate or wrap, so the call is forwarded as
            // it is.
            if (filter == null) {
                return method.invoke(proxy, args);
            }

            IntentFilter newFilter = new IntentFilter(filter);
            //静态广播：去掉标记后直接注册
            if (newFilter.hasCategory("_calvitia_static_receiver_")) {
                // The static marker is removed from a copy, and the copy is registered without
                // translation or receiver wrapping.
                Ref_IntentFilter.mCategories.get(newFilter).remove("_calvitia_static_receiver_");
                args[filterIndex] = newFilter;
                return method.invoke(proxy, args);
            }
            // Translation works on a copy, so the app's own IntentFilter keeps its original
            // actions.
            IntentTranslator.translateFilter(newFilter);
            args[filterIndex] = newFilter;

            // Only a real receiver that is not already a proxy is wrapped.
            if (args.length > receiverIndex && args[receiverIndex] instanceof IIntentReceiver
                    && !(args[receiverIndex] instanceof IIntentReceiverProxy)) {
                final IInterface binderIntentReceiver = (IInterface) args[receiverIndex];
                final IBinder binder = binderIntentReceiver.asBinder();
                if (binder != null) {
                    // A new death recipient is linked on each registration. When it fires, it
                    // unlinks itself and drops the map entry for that binder.
                    binder.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            binder.unlinkToDeath(this, 0);
                            receiverMap.remove(binder);
                        }
                    }, 0);
                    // The proxy is created with the translated filter only the first time a binder
                    // is seen. Later registrations of the same binder reuse it, along with the
                    // filter it was first created with.
                    IIntentReceiver newInterface = receiverMap.get(binder);
                    if (newInterface == null) {
                        newInterface = new IIntentReceiverProxy(binderIntentReceiver, newFilter);
                        receiverMap.put(binder, newInterface);
                    }
                    // The inner receiver's ReceiverDispatcher is reached through its
                    // WeakReference, and its mIIntentReceiver is pointed at the proxy. If the
                    // reference is missing, the original receiver is forwarded unwrapped.
                    WeakReference reference = Ref_LoadedApk.ReceiverDispatcher.InnerReceiver.mDispatcher.get(binderIntentReceiver);
                    if (reference != null) {
                        Ref_LoadedApk.ReceiverDispatcher.mIIntentReceiver.set(reference.get(), newInterface);
                        args[receiverIndex] = newInterface;
                    }
                }
            }
            // The return value is the sticky intent, if any. It is translated for the calling
            // user, and null is passed through.
            Intent intent = (Intent) method.invoke(proxy, args);
            return (intent != null) ? IntentTranslator.translateIntent(VirtualUsers.getCallingUserId(), intent) : intent;
        }


        /**
         * The receiver the system sees. Each delivery is translated for the calling user and then
         * handed to the app's original receiver.
         */
        public static class IIntentReceiverProxy extends IIntentReceiver.Stub {
            public IInterface provider;
            public IntentFilter filter;

            public IIntentReceiverProxy(IInterface target, IntentFilter filter) {
                this.provider = target;
                this.filter = filter;
            }

            /**
             * Before the original receiver runs, the intent is translated, passed to
             * onPerformReceive with the ordered flag, and its fill-in is unpacked with the client
             * class loader.
             */
            @Override
            public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) {

                Intent newIntent = IntentTranslator.translateIntent(VirtualUsers.getCallingUserId(), intent);

                onPerformReceive(ordered, newIntent);
                ComponentUtils.unpackFillIn(newIntent, VirtualClient.getInst().getClassLoader());
                // Below Android 14 the original receiver gets the seven-argument performReceive.
                // From 14 on, the ten-argument form is called by name, with an added false flag,
                // the sending user, -1 and null.
                if (!SystemVersionUtils.isAbove14()) {
                    Ref_IIntentReceiverJB.performReceive.invoke(provider, newIntent, resultCode, data, extras, ordered, sticky, sendingUser);
                } else {
                    RefHelper.callMethodNotAuto(provider, "performReceive", new Class[]{Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class, boolean.class, int.class, int.class, String.class}, newIntent, resultCode, data, extras, ordered, sticky, Boolean.FALSE, sendingUser, -1, null);
                }
            }

            /**
             * Older six-argument deliveries go through the full method with sending user 0.
             */
            public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky) {
                this.performReceive(intent, resultCode, data, extras, ordered, sticky, 0);
            }
        }


    }

    /**
     * On Android S and later every index is two higher than in RegisterReceiver (receiver 4
     * through flags 8). Below S they are one higher (receiver 3 through flags 7).
     */
    public static class ShiftedRegisterReceiver extends RegisterReceiver {

        public ShiftedRegisterReceiver() {
            if (AndroidVersionCompat.isS()) {
                receiverIndex = 4;
                filterIndex = 5;
                bindIndex = 6;
                userIndex = 7;
                flagsIndex = 8;
            } else {
                receiverIndex = 3;
                filterIndex = 4;
                bindIndex = 5;
                userIndex = 6;
                flagsIndex = 7;
            }
        }
    }

    /**
     * 用于解除注册广播时 通知虚拟广播管理器同步更新
     */
    public static class UnregisterReceiver extends MethodHook {
        /**
         * The virtual record is keyed by the app's own receiver, so a proxy is unwrapped before
         * unregistering. Errors are only logged.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            try {
                IIntentReceiver intentReceiver = (IIntentReceiver) args[0];
                if (intentReceiver instanceof RegisterReceiver.IIntentReceiverProxy) {
                    intentReceiver = (IIntentReceiver) ((RegisterReceiver.IIntentReceiverProxy) intentReceiver).provider;
                }
                VirtualActivityManager.get().unregisterReceiver(intentReceiver);
            } catch (Throwable e) {
                AppLogger.e(proxy + "." + method.getName() + "(" + Arrays.toString(args) + ") error -> " + e.getMessage());
            }
            // args[0] is not changed, so the system unregisters the same object it was given at
            // registration.
            return method.invoke(proxy, args);
        }
    }

    /**
     * adjustArgs rewrites the args array in place before the call is forwarded.
     */
    public static class AdjustArgsInvoke extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            adjustArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * Same as AdjustArgsInvoke.
     */
    public static class AdjustArgsForward extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            adjustArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * Replaces the calling component with the virtual component recorded for the token in args[0].
     * Two fixed client packages get special handling.
     */
    public static class GetCallingComponent extends MethodHook {
        @Override
        public Object afterInvoke(Object who, Method method, Object[] args, Object result) throws Throwable {
            // A non-null system result is replaced with the virtual component. When none is
            // recorded, the result goes to the parent's afterInvoke, except for one fixed package,
            // which gets null.
            if (result != null) {
                android.content.ComponentName _r = VAActivityManager.getInst().getComponentForToken(
                        (android.os.IBinder) args[0],
                        VirtualClient.getInst().getVirtualClientPkgName());
                if (_r == null) {
                    // com.google.android.apps.tachyon 时保留空结果
                    if (!TextUtils.equals(VirtualClient.getInst().getVirtualClientPkgName(), "com.google.android.apps.tachyon")) {
                        return super.afterInvoke(who, method, args, result);
                    }
                }
                return _r;
            }

            // 针对gmail特殊处理
            if (TextUtils.equals(VirtualClient.getInst().getVirtualClientPkgName(), "com.google.android.gm")) {
                return VAActivityManager.getInst().getComponentForToken((android.os.IBinder) args[0], VirtualClient.getInst().getVirtualClientPkgName());
            }

            return super.afterInvoke(who, method, args, result);
        }
    }

    /**
     * Keeps only the running tasks the virtual activity manager knows and shows them with the
     * virtual app's activities and intents. The system list is changed in place and returned.
     */
    public static class GetTasks extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A null list from the system throws NullPointerException at iterator().
            List<ActivityManager.RunningTaskInfo> _r = (List<ActivityManager.RunningTaskInfo>) method.invoke(who, args);
            Iterator<ActivityManager.RunningTaskInfo> _it = _r.iterator();
            final String _packageName = VirtualClient.getInst().getVirtualClientPkgName();
            boolean _isSystemApp = PackageUtils.isSystemApp(_packageName);
            SparseArray<AppTaskInfo> _taskArray = new SparseArray<>();
            // For a non-system app, the virtual tasks are fetched once and indexed by task id. A
            // system app looks each task up separately below.
            if (!_isSystemApp) {
                List<AppTaskInfo> _taskList = VAActivityManager.getInst().getTasks(_packageName);
                for (AppTaskInfo _task : _taskList) {
                    _taskArray.put(_task.taskId, _task);
                }
            }
            while (_it.hasNext()) {
                ActivityManager.RunningTaskInfo _task = _it.next();
                AppTaskInfo _vTask;
                if (_isSystemApp) {
                    _vTask = VAActivityManager.getInst().getTask(_task.id);
                } else {
                    _vTask = _taskArray.get(_task.id);
                }
                if (_vTask != null) {
                    _task.baseActivity = _vTask.baseActivity;
                    _task.topActivity = _vTask.topActivity;
                } else {
                    // Tasks with no virtual record are removed from the list, so the caller never
                    // sees them.
                    _it.remove();
                    continue;
                }

                // From Q on, the base intent and the hidden realActivity field are set too. Above
                // Q, topActivityInfo is also set. Reflection failures are logged, and the task is
                // kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    _task.baseIntent = _vTask.baseIntent;
                    try {
                        RefHelper.setObjectField(_task, "realActivity", _task.baseActivity);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                            RefHelper.setObjectField(_task, "topActivityInfo",
                                    AppPackageManager.getInst().getActivityInfo(_task.topActivity, 0));
                    } catch (Throwable e) {
                        AppLogger.e(e);
                    }
                }

            }
            return _r;
        }
    }

    /**
     * Forwards the call after putting the host package in the last argument when it is a String;
     * prepareArgs then adjusts the rest.
     */
    public static class ReplaceLastPackageArg extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            if (args[args.length - 1] instanceof String)
                args[args.length - 1] = HostContext.getPackageName();
            prepareArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * prepareArgs runs before ForwardingHook's own handling.
     */
    public static class PreparedForwardingHook extends ForwardingHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            prepareArgs(args);
            return super.invoke(who, method, args);
        }
    }

    /**
     * Adds nothing to ForwardingHook.
     */
    public static class SimpleForwardingHook extends ForwardingHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    /**
     * A String package in args[0] is stopped in the virtual activity manager and 0 is returned
     * without asking the system. Any other first argument is prepared and forwarded.
     */
    public static class StopPackage extends MethodHook {

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            if (args[0] instanceof String) {
                VAActivityManager.getInst().stopPackage((String) args[0]);
                return 0;
            }
            prepareArgs(args);
            return super.invoke(who, method, args);
        }
    }

    /**
     * From API 15 on, a leading String package argument is replaced with the host package. Older
     * versions forward unchanged.
     */
    public static class ReplaceFirstPackageArg extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (args.length > 0 && args[0] instanceof String) {
                    // 替换为宿主包名
                    args[0] = HostContext.getPackageName();
                }
            }
            return method.invoke(who, args);
        }
    }

    /**
     * Filters the host's running process list down to what the virtual app should see. The method
     * is synchronized on the hook instance, so concurrent calls are filtered one at a time.
     */
    public static class GetRunningAppProcesses extends MethodHook {

        @SuppressWarnings("unchecked")
        @Override
        synchronized public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Before the virtual client has initialised, the call is forwarded and the system list
            // returned unfiltered.
            if (VirtualClient.getInst().hasInit()) {
                List<ActivityManager.RunningAppProcessInfo> _r = (List<ActivityManager.RunningAppProcessInfo>) method.invoke(who, args);
                if (_r != null) {
                    // The system list is copied and filtered, so the returned list is a new
                    // object. A null system result gives null.
                    List<ActivityManager.RunningAppProcessInfo> _runningAppProcessInfoList = new ArrayList<>(_r);
                    Iterator<ActivityManager.RunningAppProcessInfo> _it = _runningAppProcessInfoList.iterator();
                    final int _uid = VirtualClient.getInst().getVirtualClientUid();
                    boolean _isSystemApp = PackageUtils.isSystemApp(VirtualClient.getInst().getVirtualClientPkgName());
                    while (_it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo _info = _it.next();
                        // 只处理宿主uid下的进程
                        if (_info.uid == HostContext.getUid()) {
                            // Host-uid processes that are not virtual lose the entries whose names
                            // start with the server host package or the host package. Other names,
                            // and every process of another uid, stay as the system reported them.
                            if (!VAActivityManager.getInst().isVirtualProcess(_info.pid)) {
                                if (_info.processName.startsWith(MainPackageEnvironment.getServerHostPkgName())) {
                                    _it.remove();
                                    continue;
                                } else if (_info.processName.startsWith(HostContext.getPackageName())) {
                                    _it.remove();
                                }
                            } else {
                                // A virtual pid that serves no package is removed.
                                List<String> _vPkgList = VAActivityManager.getInst().getPackagesForPid(_info.pid);
                                if (!_vPkgList.isEmpty()) {
                                    // 过滤虚拟进程,只显示当前虚拟用户下的进程
                                    int _vuid = VAActivityManager.getInst().getUidForPid(_info.pid);
                                    // Except for system apps, virtual processes of another virtual
                                    // uid are hidden. Example: with client uid 10005, a pid mapped
                                    // to 10005 stays and one mapped to 10007 is removed.
                                    if (!_isSystemApp && _uid != _vuid) {
                                        _it.remove();
                                        continue;
                                    }
                                    // When a virtual process name is known it replaces the host's,
                                    // and the importance reason fields are cleared.
                                    String _remoteProcName = VAActivityManager.getInst().getProcessNameForPid(_info.pid);
                                    if (_remoteProcName != null) {
                                        _info.importanceReasonCode = 0;
                                        _info.importanceReasonPid = 0;
                                        _info.importanceReasonComponent = null;
                                        _info.processName = _remoteProcName;
                                    }

                                    // pkgList and uid come from the virtual mapping, whether or
                                    // not a process name was found.
                                    _info.pkgList = _vPkgList.toArray(new String[0]); // 获取虚拟应用包名
                                    _info.uid = _vuid; // 获取虚拟的uid
                                } else {
                                    _it.remove();
                                }
                            }
                        }
                    }

                    return _runningAppProcessInfoList;
                }

                return null;
            }

            return method.invoke(who, args);
        }


    }

    /**
     * Forwards the call with no change.
     */
    public static class PassThrough extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return method.invoke(who, args);
        }
    }

    public static class UnbindService extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // 拦截解绑定，取的代理，然后继续执行用户操作
            ServiceConnectionProxy o = ServiceConnectionProxy.removeProxy((IServiceConnection) args[0]);
            // Both records are removed before either is used, so neither is left behind whichever
            // branch runs.
            boolean isIgnore = ServiceConnectionProxyInClient.removeIgnoreConnection((IServiceConnection) args[0]);

            // When bindService forwarded a connection proxy, the system knows the proxy, so the
            // proxy is what gets unbound.
            if (o != null) {
                args[0] = o;
                return method.invoke(who, args);
            } else {
                // A connection that was never bound at the system, because the bind hook marked it
                // ignored, gets FALSE without a system call. Any other connection is forwarded
                // unchanged.
                return isIgnore ? Boolean.FALSE : method.invoke(who, args);
            }
        }
    }

    /**
     * Stops a virtual service by sending a proxy intent to its stub process instead of calling
     * stopService. It returns 1 when the service is known, whether or not its process exists.
     */
    public static class StopService extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // The copy carries the resolved type from args[2] together with the data.
            android.content.Intent _intent = new android.content.Intent((android.content.Intent) args[1]);

            String _type = (String) args[2];
            _intent.setDataAndType(_intent.getData(), _type);
            android.content.ComponentName _component = _intent.getComponent();
            // Services of the host package are handled by the system.
            if (_component != null && HostContext.getPackageName().equals(_component.getPackageName())) {
                return method.invoke(who, args);
            }

            // In the server process the user id comes from the intent extra, defaulting to -9999.
            // Elsewhere UserIdProvider supplies it.
            int userId = HostContext.isServerProcess() ?
                    _intent.getIntExtra("_calvitia_user_id_", -9999) :
                    UserIdProvider.getUserId();
            // -9999 means no user id was attached, so the call is forwarded unchanged.
            if (userId == -9999) {
                return method.invoke(who, args);
            }

            ServiceInfo info = AppPackageManager.getInst().resolveService(_intent, userId);

            if (info != null && AppPackageManager.getInst().isPackageInstalled(info.packageName)) {
                int _pid = VAActivityManager.getInst().getPidForProcess(info.packageName, info.processName);
                // A known service with no running process counts as stopped: 1 is returned and
                // nothing is sent.
                if (_pid == -1) {
                    AppLogger.e("no process exists");
                    return 1;
                } else {
                    // When the intent had no component, one is built from the resolved service's
                    // package and class.
                    android.content.Intent changedIntent = ProxyIntentFactory.createServiceIntent(_pid, info,
                            _component != null ? _component : new android.content.ComponentName(info.packageName, info.name),
                            userId, -1, null);
                    VAServiceManager.getInst().sendServiceIntent(changedIntent);
                    return 1;
                }
            } else if (_component != null && shouldPassThrough(_component.getPackageName())) {
                prepareArgs(args);
                return method.invoke(who, args);
            }

            return 0;
        }
    }

    /**
     * Permission checks are answered by the virtual activity manager for the virtual client
     * package and are never forwarded. A null uid or pid argument throws NullPointerException when
     * it is unboxed.
     */
    public static class CheckPermission extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            Integer result = VAActivityManager.getInst().checkPermission(
                    (String) args[0], (Integer) args[1], (Integer) args[2],
                    VirtualClient.getInst().getVirtualClientPkgName());
            return result;
        }
    }


    /**
     * Same answer as CheckPermission, with the permission name read into a local first.
     */
    public static class CheckPermissionCompat extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            String permission = (String) args[0];
            Integer result = VAActivityManager.getInst().checkPermission(
                    permission,
                    (Integer) args[1],
                    (Integer) args[2],
                    VirtualClient.getInst().getVirtualClientPkgName());
            return result;
        }
    }

    /**
     * Sets IndexedHook's index to 1.
     */
    public static class ActivityHook extends IndexedHook {
        public ActivityHook() {
            index = 1;
        }
    }

    /**
     * Gives the binder behind args[0] to ProcessManager.handleBinder before forwarding. A null
     * first argument is forwarded without it. The counter arithmetic follows BinderHook: both
     * identities reduce to plain addition.
     */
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

    /**
     * getArgOffset gives 1 on Android Q and later and 0 before.
     */
    public static class CheckQHook extends ArgOffsetHook {
        private static int step;
        private static int seed = 1;

        @Override
        public int getArgOffset() {
            int i = seed + 11;
            step = i % 128;
            // seed starts at 1 and is only ever set to the even step plus 51, so it stays odd.
            // seed + 11 is then always even and this path always runs. 41 is picked exactly when
            // isQ() is true.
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

    /**
     * adjustArgs rewrites the array in place before forwarding. seed never changes from 1, so i2
     * is 54 and the system result is always returned.
     */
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

    /**
     * step is never assigned here and stays 0, so i is always 3, which is odd. The first path
     * forwards the call and returns the system result.
     */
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

    /**
     * Handles a service call for a copied intent. A host component is forwarded. A service the
     * virtual resolver knows is replaced with a stub intent for the current virtual user. An
     * outside package component is forwarded. Everything else gets null.
     */
    public static class ComponentIntentHook extends MethodHook {
        private static int step;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            Intent intent = new Intent((Intent) args[0]);
            int i = 1;
            String resolvedType = (String) args[1];
            android.content.ComponentName component = intent.getComponent();
            // The 0/1 expression is true exactly when the intent has a component.
            if ((component != null ? 0 : 1) != 1) {
                int i1 = seed + 69;
                step = i1 % 128;
                int i2 = i1 % 2;
                if (HostContext.getPackageName().equals(component.getPackageName())) {
                    int i3 = step + 19;
                    seed = i3 % 128;
                    // step only ever receives seed plus an odd number while seed stays odd, so
                    // step is always even. i3 is then odd, i4 is 0, and the host call's result is
                    // returned directly.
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
            // Resolution uses the copy with the resolved type from args[1]. args[1] itself is not
            // changed.
            intent.setDataAndType(intent.getData(), resolvedType);
            ServiceInfo info = ServiceResolver.get().resolveService(intent, userId);
            if (info != null) {
                int i2 = seed + 111;
                step = i2 % 128;
                int i3 = i2 % 2;
                // The stub intent is built for the client's stub id with flags 0, the current user
                // and no extra data.
                args[0] = StubIntents.createStubIntent(VirtualClient.getInst()
                        .getVirtualClientStubId(), info, intent, 0, userId, null);
                return method.invoke(proxy, args);
            }
            // 73 is picked exactly when isOutsidePackage is true, so only outside components are
            // forwarded unresolved.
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

    /**
     * ServiceStartHook variant whose call form carries a process name at index 6 and a process
     * index of 7.
     */
    public static class ArgClearHook extends ServiceStartHook {
        private static int seed = 1;
        private static int step;

        @Override
        public String getProcessName(Object[] args) {
            int i = seed + 5;
            step = i % 128;
            // seed starts at 1 and is only set from the even step plus an odd number, so it stays
            // odd. seed + 5 is therefore even, the choice gives 30, and args[6] is always
            // returned.
            return (String) ((i % 2 != 0 ? 65 : 30) != 65 ? args[6] : args[85]);
        }

        @Override
        public void clearArg(Object[] args) {
            int i = seed;
            int i1 = i + 67;
            step = i1 % 128;
            int i2 = i1 % 2;
            // args[6] is cleared after ServiceStartHook has already read the process name from it.
            // With seed odd, i3 is even and the method returns normally.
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
            // prepareArgs runs before ServiceStartHook's call. step stays even, so i2 is odd, 45
            // is picked and the result is returned.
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
                // step stays even, so i is odd and i1, the new seed, is odd. i3 = i1 + 97 is then
                // even, 90 is picked and 7 is returned.
                return 7;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Same contract as ArgClearHook: process name at args[6], cleared afterwards, process index 7.
     */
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
            // step only ever receives seed + 107 with seed odd, so it stays even and i3 = step +
            // 87 is odd. 7 is always returned from the first return.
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

    /**
     * Handles bindService. A service of a virtual app is started in its process and bound through
     * a stub bind intent plus a connection proxy. Host components and unresolved outside services
     * go to the system. A service that is neither ignores its connection and returns 0, so the
     * later unbind is answered without a system call. Subclasses change getProcessName, clearArg
     * and getProcessIndex for other argument layouts.
     */
    public static class ServiceStartHook extends MethodHook {
        /**
         * Key that decryptString hands to StringCipher.
         */
        public static long cipherKey = 9068521540410717212L;
        private static int step;
        private static int seed = 1;

        // Decodes an obfuscated string and stores the result in out[0].
        private static void decryptString(String encoded, int shift, Object[] out) {
            // StringCipher.lock is held for the whole loop because position and offset are static
            // fields of StringCipher. The first four characters of the decoded array are left out
            // of the result.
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
            // Argument layout read here: intent at 2, resolved type at 3, connection at 4, flags
            // at 5. The intent is copied so the caller's object keeps its data and type.
            Intent intent = new Intent((Intent) args[2]);
            String resolvedType = (String) args[3];
            IServiceConnection connection = (IServiceConnection) args[4];
            intent.setDataAndType(intent.getData(), resolvedType);
            android.content.ComponentName component = intent.getComponent();
            if (component != null && HostContext.getPackageName().equals(component.getPackageName())) {
                int i = seed + 27;
                step = i % 128;
                // seed only takes odd values, since every write sets it to the even step plus an
                // odd number. seed + 27 is therefore even, and a host component is forwarded with
                // its result returned.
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
                // The fixed component named above is served by a proxy service class inside the
                // host, so the rewritten intent goes to the host package.
                intent.setComponent(new android.content.ComponentName(HostContext.getPackageName(),
                        "com.calvitia.sdk.openid.proxy.ProxyHeytapIdentifyService"));
                args[2] = intent;
                return method.invoke(proxy, args);
            }
            googleServices: {
                // For the two actions named here, when the intent's package equals the decoded
                // name, the bind is not forwarded. The connection is marked ignored and 0 is
                // returned.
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
                // From API 23 with at least eight arguments, a String at the process index is
                // replaced with the host package. step stays even, so i2 is odd, the first path
                // runs, and the later i3 check is even, which reaches the write in the final
                // statement.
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
            // A service unknown to the virtual resolver is forwarded only when the host resolves
            // it to a service that is null or in an outside package. Before forwarding, the last
            // argument is fixed.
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
                // Marking the connection lets UnbindService return FALSE later instead of
                // unbinding something the system never bound.
                ServiceConnectionProxyInClient.addIgnoreConnection(connection);
                return 0;
            }
            // From API 24 the top flag bit is cleared, because step + 1 is always odd and the
            // first path runs. Example: flags 0x80000021 become 0x00000021 in args[5], while the
            // local flags keeps the original value for the bind intent.
            if ((sdkInt >= 24 ? 1 : 0) == 1 && (0x80000000 & flags) != 0) {
                int i3 = step + 1;
                seed = i3 % 128;
                if ((i3 % 2 == 0 ? 57 : 66) != 57) {
                    args[5] = flags & 0x7fffffff;
                } else {
                    args[2] = flags ^ 0x7fffffff;
                }
            }
            // The base getProcessName returns null: seed + 47 is even.
            String processName = getProcessName(args);
            String targetProcess = StubService.resolveProcessName(info, processName);
            // The process name may be adjusted by StubService for the resolved service before the
            // virtual process is started.
            int pid = ProcessManager.get().initProcess(info.packageName, targetProcess);
            if (pid == -1) {
                AppLogger.e("failed to initProcess for bindService: " + component);
                ServiceConnectionProxyInClient.addIgnoreConnection(connection);
                return 0;
            }
            // The bind intent records pid, service, original intent, flags, user, connection and
            // process name. The system then binds the stub in the started process.
            args[2] = StubIntents.createBindIntent(pid, info, intent, flags, userId, connection, processName);
            // The system gets the proxy from getOrCreateProxy, the same one UnbindService later
            // finds through removeProxy.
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
            // The base clearArg does nothing: step + 117 is odd, 42 is picked, and the check
            // fails.
            if ((i % 2 == 0 ? 46 : 42) != 42) {
                try {
                    int i1 = 62 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        /**
         * The base form puts the calling package at index 6; step + 19 has no effect on the
         * return.
         */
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

    /**
     * Handles startService. A host component is forwarded. A service the virtual resolver knows is
     * started through a stub start intent in its process, and the caller gets the virtual
     * component. An unresolved service is forwarded when it names an outside package or none at
     * all, and otherwise gets null.
     */
    public static class ServiceQueryHook extends MethodHook {
        private static int seed = 1;
        private static int step;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            Intent intent = new Intent((Intent) args[1]);
            String resolvedType = (String) args[2];
            // prepareArgs runs first, so even the early host forward gets prepared arguments.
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
            // In the server process the user id comes from the intent extra, defaulting to -1.
            // Elsewhere it comes from UserIdHelper. -1 means none is known, so the call is
            // forwarded.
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
            // 66 is picked exactly when info is null, so this block handles services the virtual
            // resolver does not know.
            if ((info != null ? 91 : 66) != 91) {
                outsideCheck: {
                    // A component in an outside package breaks out and is forwarded. A component
                    // in any other package falls through to the package check.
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
                        // step stays even, so i = step + 45 is odd and the throwing path is
                        // skipped. A package that is not outside gets null without a system call.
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
            // From API 26, seed stays odd, so seed + 21 is even. The check is then args.length >=
            // 6 with a Boolean at index 3, which is set to false.
            if ((Build.VERSION.SDK_INT >= 26 ? 62 : 16) != 16) {
                int i = seed + 21;
                step = i % 128;
                if ((i % 2 != 0 ? args.length >= 96 : (args.length >= 6 ? 71 : 63) == 71)
                        && (args[3] instanceof Boolean ? 11 : 29) == 11) {
                    args[3] = Boolean.FALSE;
                }
            }
            // When the process cannot be started, null is returned and the system is not called.
            int pid = ProcessManager.get().initProcess(info.packageName, info.processName);
            if (pid == -1) {
                AppLogger.e("failed to initProcess when startService for " + component);
                return null;
            }
            args[1] = StubIntents.createStartIntent(pid, info, intent, userId);
            MethodHook.prepareArgs(args);
            // A non-null system result is replaced with the virtual service's own component, which
            // is what the app expects back.
            if ((android.content.ComponentName) method.invoke(proxy, args) != null) {
                return new android.content.ComponentName(info.packageName, info.name);
            }
            return null;
        }
    }

    // Clears broadcast options that the host would reject and rewrites activity intent senders.
    public static class BroadcastIntent extends com.calvitia.sdk.internal.MethodHook {

        private static int state;
        private static int seed = 1;

        /**
         * seed stays odd, because it is only set to the even state plus 25. i = seed + 87 is then
         * even, and the second path below always runs.
         */
        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 87;
            state = i % 128;
            android.content.Intent intent;
            android.os.Bundle bundle;
            int i4;
            int i5;
            if (i % 2 != 0) {
                IInterface iInterface = (IInterface) stubArgs[1];
                int indexOfObject = ArrayUtils.indexOfObject(stubArgs, Integer.class, 1) * 0;
                android.content.Intent intent2 = (android.content.Intent) stubArgs[indexOfObject];
                android.os.Bundle bundle2 = (android.os.Bundle) stubArgs[stubArgs.length / 0];
                i5 = stubArgs.length % 3;
                if (SystemVersionUtils.isAbove14()) {
                    i4 = ((Integer) stubArgs[3]).intValue();
                } else {
                    i4 = ((Integer) stubArgs[2]).intValue();
                    int i6 = state + 25;
                    seed = i6 % 128;
                    int i7 = i6 % 2;
                }
                bundle = bundle2;
                intent = intent2;
                i = indexOfObject;
            } else {
                IInterface iInterface2 = (IInterface) stubArgs[0];
                // Intent position: the index ArrayUtils.indexOfObject reports for Integer
                // searching from 1, plus one. The options Bundle is the last argument and the
                // String slot is the one before it. From Android 14 the int passed on is read from
                // index 3, before that from index 2.
                int indexOfObject2 = ArrayUtils.indexOfObject(stubArgs, Integer.class, 1) + 1;
                android.content.Intent intent3 = (android.content.Intent) stubArgs[indexOfObject2];
                android.os.Bundle bundle3 = (android.os.Bundle) stubArgs[stubArgs.length - 1];
                i5 = stubArgs.length - 2;
                if (SystemVersionUtils.isAbove14()) {
                    i4 = ((Integer) stubArgs[3]).intValue();
                } else {
                    i4 = ((Integer) stubArgs[2]).intValue();
                    int i6 = state + 25;
                    seed = i6 % 128;
                    int i7 = i6 % 2;
                }
                intent = intent3;
                bundle = bundle3;
                i = indexOfObject2;
            }
            // The String at length - 2 is cleared before forwarding.
            if (stubArgs[i5] instanceof String) {
                stubArgs[i5] = null;
            }
            if (bundle != null) {
                bundle.remove("android:broadcast.temporaryAppAllowlistDuration");
                bundle.remove("android:broadcast.temporaryAppWhitelistDuration");
                bundle.remove("android:broadcast.allowBackgroundActivityStarts");
                bundle.remove("android:broadcast.dontSendToRestrictedApps");
            }
            // When the intent slot is non-null and the virtual activity manager resolves an
            // activity for it, the intent is parcelled as an activity intent sender with the int
            // and options read above. state stays even, so i8 is odd and the second call runs.
            if (stubArgs[i] != null && com.calvitia.sdk.internal.VirtualActivityManager.get().resolveActivity(intent, 0) != null) {
                int i8 = state + 15;
                seed = i8 % 128;
                if (i8 % 2 == 0) {
                    ComponentUtils.parcelActivityIntentSender(intent, null, i4, bundle);
                    int i9 = 32 / 0;
                } else {
                    ComponentUtils.parcelActivityIntentSender(intent, null, i4, bundle);
                }
            }
            return super.call(receiver, method, stubArgs);
        }
    }

    // Argument index that depends on whether the system is Android Q or later.
    public static class VersionIndexedHook extends IndexedHook {
        private static int state;
        private static int seed = 1;

        @Override
        public int getIndex() {
            int i2 = seed + 11;
            state = i2 % 128;
            boolean z = i2 % 2 == 0;
            // seed stays odd, since it is only set to the even state plus 51, so i2 is always even
            // and this path always runs.
            if (z) {
                if (AndroidVersionCompat.isQ()) {
                    int i5 = state + 51;
                    seed = i5 % 128;
                    int i6 = i5 % 2;
                    return 1;
                }
                return 0;
            }
            AndroidVersionCompat.isQ();
            throw null;
        }
    }

    public static class FixLastArgCall extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        /**
         * seed never changes from 1, so i is 72 and z is true. The arguments are fixed and then
         * the last slot is fixed, and i2 = 76 returns the result. handleResult sees the result
         * before it is returned.
         */
        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) {
            int i = seed + 71;
            state = i % 128;
            boolean z = i % 2 == 0;
            Object result;
            try {
                if (z) {
                    com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
                    com.calvitia.sdk.internal.MethodHook.fixArgAt(stubArgs, stubArgs.length - 1);
                } else {
                    com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
                    com.calvitia.sdk.internal.MethodHook.fixArgAt(stubArgs, stubArgs.length * 0);
                }
                result = super.call(receiver, method, stubArgs);
                ActivityManager_MethodHooks.handleResult(result);
            } catch (Throwable th) {
                AppLogger.w(th);
                return null;
            }
            int i2 = seed + 75;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * fixArgs rewrites the array in place. seed never changes from 1, so i3 is 54 and the system
     * result is always returned.
     */
    public static class FixArgsInvoke extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 15;
            state = i % 128;
            int i2 = i % 2;
            com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
            Object invoke = method.invoke(receiver, stubArgs);
            int i3 = seed + 53;
            state = i3 % 128;
            if (i3 % 2 == 0) {
                return invoke;
            }
            throw null;
        }
    }

    /**
     * state starts at 0 and is only set to the odd seed plus 31, so it stays even. i = state + 53
     * is then odd, z is false, and CommonHook's result is returned unchanged.
     */
    public static class CommonHookCall extends CommonHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = state + 53;
            seed = i % 128;
            boolean z = i % 2 == 0;
            Object result = super.call(receiver, method, stubArgs);
            if (z) {
                int i4 = 16 / 0;
            }
            int i2 = seed + 31;
            state = i2 % 128;
            int i3 = i2 % 2;
            return result;
        }
    }

    /**
     * seed never changes from 1, so i is 106, z is true, and the fixed arguments are forwarded
     * with the result returned.
     */
    public static class FixArgsDirectCall extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 105;
            state = i % 128;
            boolean z = i % 2 == 0;
            com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
            if (!z) {
                method.invoke(receiver, stubArgs);
                throw null;
            }
            return method.invoke(receiver, stubArgs);
        }
    }

    // Keeps only the app tasks that belong to the virtual client and wraps each in a hook.
    public static class GetAppTasks extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            // The arguments are fixed before the superclass call.
            com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
            String virtualClientPkgName = VirtualClient.getInst().getVirtualClientPkgName();
            Object result = super.call(receiver, method, stubArgs);
            try {
                List list = (List) result;
                if (list == null) {
                    return result;
                }
                // state stays even, since it is only set to the odd seed plus 91, so z is false
                // and the list is processed.
                int i = state + 45;
                seed = i % 128;
                boolean z = i % 2 == 0;
                if (z) {
                    list.size();
                    throw null;
                }
                if (list.size() <= 0) {
                    return result;
                }
                // Virtual tasks of the client package are indexed by task id so each returned task
                // can be checked in constant time.
                SparseArray sparseArray = new SparseArray();
                List<AppTaskInfo> list2 = com.calvitia.sdk.internal.VirtualActivityManager.get().getAppTasks(virtualClientPkgName);
                if (list2 != null) {
                    Iterator it = list2.iterator();
                    while (it.hasNext()) {
                        int i2 = state + 109;
                        seed = i2 % 128;
                        int i3 = i2 % 2;
                        AppTaskInfo appTaskInfo = (AppTaskInfo) it.next();
                        sparseArray.put(appTaskInfo.taskId, appTaskInfo);
                    }
                }
                ArrayList arrayList = new ArrayList();
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    // Each system entry is a binder. It is turned into an IAppTask, and its task
                    // id is read through reflection.
                    IInterface appTask = Ref_IAppTask.Stub.asInterface.invoke((android.os.IBinder) it2.next());
                    if (sparseArray.get(Ref_IAppTask.getTaskInfo.invoke(appTask).id) != null) {
                        // Known tasks are wrapped in an AppTaskHook. The hook's proxy goes into
                        // the new list, so later calls on the task object pass through the hook.
                        com.calvitia.sdk.servicehook.BinderHook hook = new com.calvitia.sdk.client.hook.service.app.AppTaskHook(appTask);
                        hook.inject();
                        arrayList.add(hook.getProxy());
                    }
                }
                int i4 = seed + 91;
                state = i4 % 128;
                int i5 = i4 % 2;
                return arrayList;
            } catch (Exception e) {
                AppLogger.w(e);
                return result;
            }
        }
    }

    // Replaces a returned intent with the original intent it wraps, if any.
    public static class UnwrapIntentResult extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object afterCall(Object receiver, Method method, Object[] objArr, Object obj) {
            // IntentRecord.parse decides whether the returned intent wraps another one. Parse
            // failures are logged and treated as no record.
            android.content.Intent intent = (android.content.Intent) obj;
            if (intent != null) {
                IntentRecord record = null;
                try {
                    record = IntentRecord.parse(intent, false);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
                if (record != null) {
                    // state stays even, so i is odd and record.intent is returned. Unwrapped and
                    // null results go through i2 = seed + 37, which is even, and are returned as
                    // they are.
                    int i = state + 29;
                    seed = i % 128;
                    if (i % 2 == 0) {
                        int i1 = 94 / 0;
                    }
                    return record.intent;
                }
            }
            int i2 = seed + 37;
            state = i2 % 128;
            if (i2 % 2 == 0) {
                return intent;
            }
            throw null;
        }
    }

    /**
     * Handles a service foreground change for a stub service. The notification is fixed and its id
     * mapped in the virtual notification manager, then StubServiceRuntime applies it. The call
     * never reaches the system and returns null.
     */
    public static class SetServiceForeground extends com.calvitia.sdk.internal.MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            // Argument layout: component at 0, token at 1, id at 2, notification at 3, an int at 4
            // and, when present, another int at 5.
            int intValue = ((Integer) stubArgs[2]).intValue();
            Notification notification = (Notification) stubArgs[3];
            int intValue2 = ((Integer) stubArgs[4]).intValue();
            if (notification != null) {
                Object obj = stubArgs[0];
                if (obj instanceof android.content.ComponentName) {
                    VirtualNotificationManager.get().fixNotification(notification, ((android.content.ComponentName) obj).getPackageName(), false);
                }
                // The id is mapped for the client package and the notification stored under the
                // mapped id. The record links the mapped id back to the id the app used.
                intValue = VirtualNotificationManager.get().dealNotificationId(intValue, VirtualClient.getInst().getVirtualClientPkgName(), null);
                VirtualNotificationManager.get().putNotification(intValue, notification);
                VirtualNotificationManager.get().recordNotification(intValue, ((Integer) stubArgs[2]).intValue(), VirtualClient.getInst().getVirtualClientPkgName(), null, null);
            }
            android.os.IBinder binder = (android.os.IBinder) stubArgs[1];
            int intValue3;
            if (stubArgs.length > 5) {
                int i2 = seed + 93;
                state = i2 % 128;
                // state stays even, so i2 = seed + 93 is even and the value comes from args[5].
                // Calls with five or fewer arguments use 0.
                intValue3 = i2 % 2 != 0 ? ((Integer) stubArgs[2]).intValue() : ((Integer) stubArgs[5]).intValue();
            } else {
                intValue3 = 0;
            }
            if (binder instanceof StubServiceRuntime.ServiceRecord) {
                // A null notification on a service that is in the foreground marks it for removal
                // from the foreground before the runtime call.
                if (notification == null) {
                    int i3 = state + 33;
                    seed = i3 % 128;
                    int i4 = i3 % 2;
                    StubServiceRuntime.ServiceRecord serviceRecord = (StubServiceRuntime.ServiceRecord) binder;
                    if (serviceRecord.foreground) {
                        serviceRecord.removeForeground = true;
                    }
                }
                StubServiceRuntime.get().setServiceForeground((StubServiceRuntime.ServiceRecord) binder, intValue, notification, intValue2, intValue3);
                int i5 = state + 99;
                seed = i5 % 128;
                int i6 = i5 % 2;
            } else {
                AppLogger.e("setServiceForeground token not ServiceRecord -> " + Arrays.toString(stubArgs));
            }
            return null;
        }
    }

    /**
     * state stays even, so i = seed + 115 is even. The arguments are fixed, the call forwarded,
     * and its result returned.
     */
    public static class FixArgsPassThrough extends com.calvitia.sdk.internal.MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 115;
            state = i % 128;
            if (i % 2 != 0) {
                com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
                method.invoke(receiver, stubArgs);
                throw null;
            }
            com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
            Object invoke = method.invoke(receiver, stubArgs);
            int i3 = state + 9;
            seed = i3 % 128;
            int i4 = i3 % 2;
            return invoke;
        }
    }

    /**
     * state is never assigned and stays 0, so i is 3 and the forwarded result is always returned.
     */
    public static class DirectInvoke extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = state + 3;
            seed = i % 128;
            if (i % 2 != 0) {
                Object invoke = method.invoke(receiver, stubArgs);
                int i2 = state + 49;
                seed = i2 % 128;
                int i3 = i2 % 2;
                return invoke;
            }
            method.invoke(receiver, stubArgs);
            throw null;
        }
    }

    // Argument positions shift by one from Oreo on, where a whitelist token is inserted.
    public static class StartActivityIntentSender extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        /**
         * state stays even and seed odd, so z is false and the Oreo check below runs normally.
         */
        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed;
            int i2 = (i & 91) + (i | 91);
            state = i2 % 128;
            boolean z = i2 % 2 != 0;
            int intentIndex;
            int resultToIndex = 5;
            int resultWhoIndex = 6;
            int requestCodeIndex = 7;
            int flagsMaskIndex = 8;
            int flagsValuesIndex = 9;
            int optionsIndex;
            if (z) {
                AndroidVersionCompat.isOreo();
                int i3 = 48 / 0;
            }
            // From Oreo the positions are intent 3, resultTo 5, resultWho 6, request code 7, mask
            // 8, values 9 and options 10. Before Oreo each is one lower.
            if (AndroidVersionCompat.isOreo()) {
                intentIndex = 3;
                optionsIndex = 10;
                int i3 = state + 100 - 1;
                seed = i3 % 128;
                int i4 = i3 % 2;
            } else {
                optionsIndex = 9;
                flagsValuesIndex = 8;
                flagsMaskIndex = 7;
                requestCodeIndex = 6;
                resultWhoIndex = 5;
                resultToIndex = 4;
                intentIndex = 2;
            }
            IInterface iInterface = (IInterface) stubArgs[1];
            android.content.Intent intent = (android.content.Intent) stubArgs[intentIndex];
            android.os.IBinder binder = (android.os.IBinder) stubArgs[resultToIndex];
            String str = (String) stubArgs[resultWhoIndex];
            int intValue = ((Integer) stubArgs[requestCodeIndex]).intValue();
            android.os.Bundle bundle = (android.os.Bundle) stubArgs[optionsIndex];
            int intValue2 = ((Integer) stubArgs[flagsMaskIndex]).intValue();
            int intValue3 = ((Integer) stubArgs[flagsValuesIndex]).intValue();
            // A null fill-in intent is replaced with an empty one in both the local and the
            // arguments, so the parcel step has an object to write into.
            if (intent == null) {
                intent = new android.content.Intent();
                stubArgs[intentIndex] = intent;
                int i5 = state + 15;
                seed = i5 % 128;
                int i6 = i5 % 2;
            }
            // The fill-in intent carries resultTo, request code and options through the sender.
            ComponentUtils.parcelActivityIntentSender(intent, binder, intValue, bundle);
            IntentSenderData data;
            try {
                data = com.calvitia.sdk.internal.VirtualActivityManager.get().getIntentSender(iInterface.asBinder());
            } catch (Exception e) {
                AppLogger.w(e);
                data = null;
            }
            // For a sender the virtual activity manager knows, the request code is set to -1. seed
            // stays odd, so i7 is even and the normal write runs.
            if (data != null) {
                int i7 = seed + 75;
                state = i7 % 128;
                if (i7 % 2 != 0) {
                    stubArgs[requestCodeIndex] = -1;
                    throw null;
                }
                stubArgs[requestCodeIndex] = -1;
            }
            Object result = super.call(receiver, method, stubArgs);
            int i8 = seed + 67;
            state = i8 % 128;
            int i9 = i8 % 2;
            return result;
        }
    }

    public static class DispatchIntArgs extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        /**
         * Answered by the virtual activity manager's dispatch with the client package and the two
         * ints from args[0] and args[1]. The system is never called.
         */
        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 77;
            state = i % 128;
            int intValue = ((Integer) stubArgs[0]).intValue();
            int intValue1 = ((Integer) stubArgs[1]).intValue();
            return com.calvitia.sdk.internal.VirtualActivityManager.get().dispatch(VirtualClient.getInst().getVirtualClientPkgName(), intValue, intValue1);
        }
    }

    // Returns -1 when the intent sender is unknown.
    public static class GetUidForIntentSender extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            IInterface iInterface;
            int i = seed + 107;
            state = i % 128;
            // seed never changes from 1, so i is 108 and the sender is read from args[0].
            if (i % 2 != 0) {
                iInterface = (IInterface) stubArgs[1];
            } else {
                iInterface = (IInterface) stubArgs[0];
            }
            if (iInterface == null) {
                return -1;
            }
            IntentSenderData data = com.calvitia.sdk.internal.VirtualActivityManager.get().getIntentSender(iInterface.asBinder());
            if (data != null) {
                int i2 = seed + 107;
                state = i2 % 128;
                int i3 = i2 % 2;
                // The owner of a known sender is mapped to a uid by UidService. i4 = 96 is even,
                // so that uid is returned.
                Integer uid = UidService.get().getUid(data.owner);
                int i4 = seed + 95;
                state = i4 % 128;
                if (i4 % 2 != 0) {
                    int i5 = 21 / 0;
                }
                return uid;
            }
            return -1;
        }
    }

    /**
     * processArgs rewrites the array in place before forwarding.
     */
    public static class PassthroughHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            MethodHook.processArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * Sets VariantHook's variant to 1.
     */
    public static class SecondVariantHook extends VariantHook {
        public SecondVariantHook() {
            variant = 1;
        }
    }

    /**
     * Answered by the runtime VirtualActivityManager's checkPermission for the client package and
     * never forwarded.
     */
    public static class StringIntIntHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            int param1 = (Integer) args[1];
            int param2 = (Integer) args[2];
            return com.calvitia.sdk.runtime.VirtualActivityManager.get().checkPermission(
                            packageName,
                            param1,
                            param2,
                            VirtualClient.getInst().getVirtualClientPkgName()
                    );
        }
    }

    /**
     * IntentProcessingHook does not override invoke, so this ends in MethodHook's default.
     */
    public static class DelegatingIntentHook extends IntentProcessingHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    /**
     * The sender behind args[0] is dropped from the virtual records before the system call. A null
     * argument skips that step.
     */
    public static class BinderHook2 extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                IBinder iBinder = iInterface.asBinder();
                com.calvitia.sdk.runtime.VirtualActivityManager.get().removeIntentSender(iBinder);
            }
            return method.invoke(who, args);
        }
    }

    /**
     * getVariant gives 1 on Android Q and later and 0 before.
     */
    public static class VersionCheckHook extends VersionedHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public int getVariant() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    /**
     * Same as PassthroughHook.
     */
    public static class DefaultInvokeHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            MethodHook.processArgs(args);
            return method.invoke(who, args);
        }
    }

    /**
     * A sender known to the virtual activity manager answers with its recorded package. Unknown or
     * null senders go to the parent's handling.
     */
    public static class SenderDataHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                IntentSenderData data = com.calvitia.sdk.runtime.VirtualActivityManager.get().getIntentSenderData(iInterface.asBinder());
                if (data != null) {
                    return data.packageName;
                }
            }
            return super.invoke(who, method, args);
        }
    }

    /**
     * The virtual package for the token is returned, null included, and the system is never asked.
     */
    public static class BinderNameHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder iBinder = (IBinder) args[0];
            return com.calvitia.sdk.runtime.VirtualActivityManager.get().getPackageForToken(iBinder);
        }
    }

    /**
     * Starts several activities through the virtual activity manager instead of the system. It
     * passes the first Intent[] and String[] arguments, an IBinder found from index 2 if any, and
     * the first Bundle, with the client package and the current user id.
     */
    public static class ArrayArgsHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // A stack trace of the current call is printed on every invocation.
            Exception s = new Exception();
            s.printStackTrace();
            Intent[] intents = ArrayUtils.getFirst(args, Intent[].class);
            String[] types  =ArrayUtils.getFirst(args, String[].class);
            IBinder iBinder = null;
            int index = ArrayUtils.indexOfObject(args, IBinder.class, 2);
            if (index != -1) {
                iBinder = ((IBinder) args[index]);
            }
            Bundle options = ArrayUtils.getFirst(args, Bundle.class);
            return com.calvitia.sdk.runtime.VirtualActivityManager.get().startActivities(
                            intents,
                            types,
                            iBinder,
                            options,
                            VirtualClient.getInst().getVirtualClientPkgName(),
                            UserIdProvider.getUserId()
                    );
        }
    }

    public static class IntentProcessingHook extends MethodHook {

        private static final String fileScheme = "file";
        private static final String contentScheme = "content";
        private static final String packageScheme = "package";
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;
        public static int[] sEncodedTable = {-630766965, -1046547682, 1227923615, -1481920048, -1071300014,
                647289622, 955225034, 361126687, -1134153512, 844405228, -983724408, -1826729846, 391910507, 1880493053,
                1210767738, -1285339858, -1083936288, 1390993189};

        /**
         * True only for a VIEW intent whose data has an http or https scheme.
         */
        private boolean isBrowsableIntent(Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return hasWebScheme(intent);
                }
            }
            return false;
        }

        private boolean hasWebScheme(Intent intent) {
            if (intent.getData() == null) {
                return false;
            }
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                return scheme.equals("http") || scheme.equals("https");
            }
            return false;
        }

        private void rewritePermissionRequest(Intent intent) {
            // When the runtime config enables it, a permission request that asks for
            // READ_EXTERNAL_STORAGE gets three media read permissions added. The extended array is
            // written back under the same decoded extra key.
            if (RuntimeConfig.get().isPermissionRewriteEnabled()) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    int[] keyData = {1314953729, -936717741, 225849041, -1471126360, -1510497724, -511170648,
                            -1152107711, 2144361002, 716645851, -2101862197, 522651621, 2092780168, -961314620,
                            -1643904794, -301126266, 1873818771, -857581653, 899443593, 1904396215, -675137990,
                            1995542133, 266036578, 1403314496, 830611214, 55767854, 912696896};
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Object[] decoded = new Object[1];
                    decodeString(keyData,
                            51 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), decoded);
                    String[] permissions = intent.getStringArrayExtra(((String) decoded[0]).intern());
                    if (permissions != null && permissions.length > 0) {
                        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                        if (permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                            permissionList.add("android.permission.READ_MEDIA_IMAGES");
                            permissionList.add("android.permission.READ_MEDIA_VIDEO");
                            permissionList.add("android.permission.READ_MEDIA_AUDIO");
                            String[] updatedPermissions = permissionList.toArray(new String[0]);
                            int[] keyData1 = {1314953729, -936717741, 225849041, -1471126360, -1510497724,
                                    -511170648, -1152107711, 2144361002, 716645851, -2101862197, 522651621,
                                    2092780168, -961314620, -1643904794, -301126266, 1873818771, -857581653,
                                    899443593, 1904396215, -675137990, 1995542133, 266036578, 1403314496,
                                    830611214, 55767854, 912696896};
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Object[] decoded1 = new Object[1];
                            decodeString(keyData1,
                                    51 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    decoded1);
                            intent.putExtra(((String) decoded1[0]).intern(), updatedPermissions);
                        }
                    }
                }
            }
        }

        private boolean isPackageUri(Intent intent) {
            Uri uri = intent.getData();
            // A null data URI throws NullPointerException here.
            if (packageScheme.equals(uri.getScheme())) {
                @SuppressWarnings("unused")
                String pkgName = uri.getSchemeSpecificPart();
                return true;
            }
            return false;
        }

        /**
         * Compares match levels for a VIEW intent with data and a scheme. The virtual activities
         * are filtered first, and both sides go through findPriority starting from -3. The result
         * is true when the virtual side's value is lower than the host's. Any failure gives false.
         */
        private boolean canHandleViewIntent(Intent intent) {
            try {
                if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return false;
                }
                if (intent.getData() == null) {
                    return false;
                }
                if (intent.getScheme() == null) {
                    return false;
                }
                List<ResolveInfo> outer = com.calvitia.sdk.runtime.VirtualPackageManager.get().queryIntentActivities(intent, 0);
                filterResolveInfos(intent, outer);
                int outerPriority = findPriority(-3, outer);
                List<ResolveInfo> targetList =
                        HostPackageManager.get().queryIntentActivities(intent, 0);
                int targetPriority = findPriority(-3, targetList);
                return outerPriority < targetPriority;
            } catch (Exception e) {
                AppLogger.w(e);
            }
            return false;
        }

        /**
         * Turns the permission controller's manage-permissions screen into the app details
         * settings screen for the host package. From Android O the host package is also passed in
         * EXTRA_APP_PACKAGE.
         */
        private boolean redirectPermissionController(Intent intent) {
            if (intent.getComponent() == null ||
                    !"com.google.android.permissioncontroller".equals(
                            intent.getComponent().getPackageName())) {
                return false;
            }
            if ("com.android.permissioncontroller.permission.ui.ManagePermissionsActivity"
                    .equals(intent.getComponent().getClassName())) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setComponent(null);
                intent.setData(Uri.fromParts("package",
                        HostContext.getPackageName(), null));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, HostContext.getPackageName());
                }
                return true;
            }
            return false;
        }

        /**
         * A file: URI only has its absolute path passed to Native.ActionBar. A content: URI is
         * copied into the host cache directory under its last path segment. Both return true, even
         * when the copy fails and only a log entry is left.
         */
        private boolean cacheLocalUri(Intent intent) {
            Uri uri = intent.getData();
            if (fileScheme.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();
                Native.ActionBar(filePath);
                return true;
            } else if (contentScheme.equals(uri.getScheme())) {
                File cacheDir = HostContext.getContext().getCacheDir();
                File newFile = new File(cacheDir,
                        uri.getLastPathSegment());
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // A segment such as "../x" resolves outside the cache directory and is refused
                    // before any stream is opened.
                    if (!isInsideDirectory(cacheDir, newFile)) {
                        throw new IOException("File name outside of cache directory: " + newFile);
                    }
                    inputStream = HostContext.getContext().getContentResolver()
                            .openInputStream(uri);
                    outputStream = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream. Any count above 0 is written in full, in
                    // chunks of at most 1024 bytes.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    AppLogger.w(e);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
                return true;
            }
            return false;
        }

        /**
         * Canonical paths remove ".." and links before the check. The added separator keeps
         * "/data/cache2/a" from passing for the directory "/data/cache".
         */
        private static boolean isInsideDirectory(File dir, File file) throws IOException {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        }
    }

    public static class ApplicationInfoHook extends GenericHook {
    }

    /**
     * Answered by the virtual activity manager and never forwarded. The user id is read through
     * Number, so any boxed numeric type works; a null keep-state flag throws NullPointerException.
     */
    public static class ClearUserDataHook extends com.calvitia.sdk.internal.MethodHook {
        private static int counter;
        private static int checkValue = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            boolean keepState = (Boolean) args[1];
            IPackageDataObserver observer = (IPackageDataObserver) args[2];
            int userId = ((Number) args[3]).intValue();
            return com.calvitia.sdk.internal.VirtualActivityManager.get().clearApplicationUserData(packageName, keepState, observer, userId);
        }
    }

    /**
     * processArgs rewrites the array in place before forwarding.
     */
    public static class PassThroughHook2 extends com.calvitia.sdk.internal.MethodHook {
        private static int counter = 1;
        private static int checkValue;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            com.calvitia.sdk.internal.MethodHook.processArgs(args);
            return method.invoke(proxy, args);
        }
    }

    /**
     * Keeps ActivityHook's index of 1 and sets mode to 1.
     */
    public static class ActivityLauncherHook extends ActivityManager_MethodHooks.ActivityHook {
        public ActivityLauncherHook() {
            mode = 1;
        }
    }

    /**
     * Answered by the virtual activity manager's handlePackageCall for the client package and
     * never forwarded.
     */
    public static class PackageCallHook extends com.calvitia.sdk.internal.MethodHook {
        private static int counter = 1;
        private static int checkValue;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            int flags = ((Number) args[1]).intValue();
            int userId = ((Number) args[2]).intValue();
            return com.calvitia.sdk.internal.VirtualActivityManager.get().handlePackageCall(
                    packageName,
                    flags,
                    userId,
                    VirtualClient.getInst().getVirtualClientPkgName());
        }
    }

    /**
     * Adds nothing to BaseIntentHook.
     */
    public static class DelegatingHook extends BaseIntentHook {
        private static int counter;
        private static int checkValue = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * Handles an activity start from the virtual app. The caller's intent is copied, and a series
     * of special cases is tried in order: the interceptor, the account chooser, settings screens,
     * add-account, outside starts, install and uninstall, the chooser, packages not installed
     * virtually, special intents, host and system intents. Whatever is left is resolved and
     * started by the virtual activity manager. Each case either forwards args with a chosen intent
     * or returns a start result without calling the system.
     */
    public static class BaseIntentHook extends com.calvitia.sdk.internal.MethodHook {
        private static final String contentKey = "content";
        private static final String fileKey = "file";
        private static int counter;
        private static int checkValue = 1;
        // Placeholder for the string decoding key.
        public static int[] keys = new int[18];

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The intent is looked up from index 1. A call without one fails at once with
            // START_FAILED.
            int intentIndex = ArrayUtils.indexOfObject(args, Intent.class, 1);
            if (intentIndex < 0) {
                return ActivityManagerCompat.START_FAILED;
            }
            final Intent sourceIntent = (Intent) args[intentIndex];
            Intent intent = new Intent(sourceIntent);
            // resultTo is the first IBinder from index 2. resultWho and the request code are read
            // from the next two positions only when it is present.
            int resultToIndex = ArrayUtils.indexOfObject(args, IBinder.class, 2);
            String resolvedType = (String) args[intentIndex + 1];
            intent.setDataAndType(intent.getData(), resolvedType);
            IBinder resultTo = resultToIndex >= 0 ? (IBinder) args[resultToIndex] : null;
            // The first Bundle argument is taken as the start options and passed on unchanged.
            Bundle sourceExtras = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            String resultWho = null;
            int requestCode = 0;

            if (resultTo != null) {
                resultWho = (String) args[resultToIndex + 1];
                requestCode = (int) args[resultToIndex + 2];
            }

            final IntentInterceptor interceptor = ClientConfig.get().getIntentInterceptor();
            try {
                if (interceptor != null) {
                    // The interceptor may supply its own permission request intent. It gets the
                    // client application info and the requested permission array, read from the
                    // extra under the decoded key. If it returns one, that intent is forwarded in
                    // place of the app's.
                    if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                        ApplicationInfo applicationInfo = VirtualClient.getInst().getApplication().getApplicationInfo();
                        int[] encodedName = {1314953729, -936717741, 225849041, -1471126360, -1510497724, -511170648,
                                -1152107711, 2144361002, 716645851, -2101862197, 522651621, 2092780168, -961314620,
                                -1643904794, -301126266, 1873818771, -857581653, 899443593, 1904396215, -675137990,
                                1995542133, 266036578, 1403314496, 830611214, 55767854, 912696896};
                        int length = 50 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        Object[] decoded = new Object[1];
                        decodeString(encodedName, length, decoded);
                        Intent customIntent = interceptor.buildCustomRequestPermissionsIntent(
                                applicationInfo,
                                intent.getStringArrayExtra(((String) decoded[0]).intern()),
                                intent
                        );
                        if (customIntent != null) {
                            args[intentIndex] = customIntent;
                            AppLogger.d("intercept REQUEST_PERMISSIONS -> " + customIntent);
                            return method.invoke(proxy, args);
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putBinder("args_result_to", resultTo);
                    bundle.putString("args_result_who", resultWho);
                    bundle.putInt("args_request_code", requestCode);
                    // The interceptor sees the result target and request code through this bundle.
                    // A non-null answer is returned as the start result.
                    Integer interceptResult = interceptor.onInterceptStartActivity(intent, bundle);
                    if (interceptResult != null) {
                        return interceptResult;
                    }
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }

            // preprocessIntent works on the caller's intent after the copy was taken. Its changes
            // reach handleSpecialIntent and any forward that still carries the caller's object,
            // but not intent.
            preprocessIntent(sourceIntent);

            int targetUserId = UserEnvironment.getUserId();

            ComponentName componentName = intent.getComponent();
            // The account chooser activity is swapped for the proxy chooser in the server host
            // package. When the client has initialised, the client's uid and package go with it.
            if (intent.getComponent() != null &&
                    intent.getComponent().getClassName().equals("android.accounts.ChooseTypeAndAccountActivity")) {
                if (VirtualClient.getInst().hasInit()) {
                    intent.putExtra("_calling_uid_", VirtualClient.getInst().getVirtualClientUid());
                    intent.putExtra("_calling_package_", VirtualClient.getInst().getVirtualClientPkgName());
                }
                intent.setComponent(new ComponentName(MainPackageEnvironment.getServerHostPkgName(),
                        "com.calvitia.sdk.proxy.ChooseTypeAndAccountActivity"));
                intent.setPackage(MainPackageEnvironment.getServerHostPkgName());
                args[intentIndex] = intent;
                return method.invoke(proxy, args);
            }

            // One fixed component of another app is answered with 0 and never started.
            if (componentName != null) {
                if ("com.facebook.orca".equals(componentName.getPackageName()) && "com.facebook.messaging.neue.nux.SmsTakeoverInterstitialNuxActivity".equals(componentName.getClassName())) {
                    return 0;
                }
            }

            // The calling package argument is replaced by the host package.
            if (AndroidVersionCompat.isR() && args[1] instanceof String) {
                args[1] = HostContext.getPackageName();
            } else {
                args[intentIndex - 1] = HostContext.getPackageName();
            }
            // Home intents go to the system with the caller's intent object, not the copy.
            if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
                return method.invoke(proxy, args);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The changes below go into the working copy. They only reach the system on the
                // later paths that put intent into args.
                if (Settings.ACTION_APP_NOTIFICATION_BUBBLE_SETTINGS.equals(intent.getAction())) {
                    String extraApp = intent.getStringExtra(Settings.EXTRA_APP_PACKAGE);
                    if (extraApp != null) {
                        extraApp = com.calvitia.sdk.internal.VirtualPackageManager.get().mapPackageName(extraApp);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, extraApp);
                    }
                    // app_uid is only rewritten when the intent already had it. It becomes the
                    // host package manager's uid for the mapped package, or the host uid when
                    // there is no package extra.
                    if (intent.getIntExtra("app_uid", -9999) != -9999) {
                        intent.putExtra("app_uid",
                                extraApp != null ? HostPackageManager.get().getPackageUid(extraApp, 0) : HostContext.getUid());
                    }
                }
            }

            if (AndroidVersionCompat.isOreo()) {
                if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(intent.getAction()) ||
                        Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS.equals(intent.getAction())) {
                    String extraPkg = intent.getStringExtra(Settings.EXTRA_APP_PACKAGE);
                    // Only settings for the virtual client itself are redirected to the host
                    // package. The channel id is mapped unless the notification manager keeps ids
                    // unchanged.
                    if (extraPkg != null && extraPkg.equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, HostContext.getPackageName());
                        String extraChannel = intent.getStringExtra(Settings.EXTRA_CHANNEL_ID);
                        if (!TextUtils.isEmpty(extraChannel) && !VirtualNotificationManager.get().shouldKeepChannelId(false)) {
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, VirtualNotificationManager.get().mapChannelId(extraChannel, extraPkg, false));
                        }
                    }
                }
            }

            // A bare add-account intent becomes an explicit intent for the proxy add-account
            // activity in the server host. The caller's uid, pid and package are passed as extras.
            if (intent.getPackage() == null && intent.getComponent() == null) {
                if (TextUtils.equals(Settings.ACTION_ADD_ACCOUNT, intent.getAction())) {
                    intent = new Intent();
                    intent.setPackage(MainPackageEnvironment.getServerHostPkgName());
                    intent.setComponent(new ComponentName(MainPackageEnvironment.getServerHostPkgName(),
                            "com.calvitia.sdk.proxy.GPAddAccountActivity"));
                    intent.setAction(null);
                    intent.putExtra("callerUid", VirtualClient.getInst().getVirtualClientUid());
                    intent.putExtra("callerPid", VirtualClient.getInst().getVirtualClientPid());
                    intent.putExtra("androidPackageName", VirtualClient.getInst().getVirtualClientPkgName());
                    args[intentIndex] = intent;
                    return method.invoke(proxy, args);
                }
            }

            // shouldStartOutside sends a copy through processOutsideIntent for the target user,
            // and the result is forwarded.
            if (shouldStartOutside(intent, targetUserId)) {
                Intent redirectIntent = ComponentUtils.processOutsideIntent(targetUserId, new Intent(intent), null);
                args[intentIndex] = redirectIntent;
                return method.invoke(proxy, args);
            } else {
                if (Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction()) ||
                        (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType()))) {
                    // A handled install returns 0. If the caller asked for a result with a
                    // positive request code, one is sent back first.
                    if (handleInstallPackage(intent)) {
                        if (resultTo != null && requestCode > 0) {
                            com.calvitia.sdk.internal.VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
                        }
                        return 0;
                    }
                } else if (Intent.ACTION_UNINSTALL_PACKAGE.equals(intent.getAction()) ||
                        Intent.ACTION_DELETE.equals(intent.getAction())) {
                    if ("package".equals(intent.getScheme())) {
                        if (handleUninstallPackage(intent)) {
                            return 0;
                        }
                    }
                } else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                    // GET_CONTENT is forwarded with the caller's intent when the host can resolve
                    // it. Otherwise it goes on to the checks below.
                    if (HostPackageManager.get().resolveActivity(intent, 0) != null) {
                        return method.invoke(proxy, args);
                    }
                }
            }

            // Intents aimed at the client's own package skip the chooser case.
            if (intent.getComponent() != null && TextUtils.equals(intent.getComponent().getPackageName(),
                    VirtualClient.getInst().getVirtualClientPkgName())) {

            } else {
                String packageName = intent.getPackage();
                boolean selfOrSystemIntent = false;

                if (!TextUtils.isEmpty(packageName)) {
                    selfOrSystemIntent = com.calvitia.sdk.internal.VirtualPackageManager.get().isPackageInstalled(packageName);
                }

                // A target-free intent for a package not installed virtually, for which
                // shouldShowChooser is true, goes to the proxy chooser in the server host. A
                // bundle carries the user id, options, resultWho, request code and resultTo.
                if (shouldShowChooser(intent) && intent.getComponent() == null &&
                        !selfOrSystemIntent) {
                    Intent redirectIntent = ComponentUtils.processOutsideIntent(targetUserId, new Intent(intent), null);
                    args[intentIndex] = redirectIntent;
                    Bundle redirectBundle = new Bundle();
                    int[] encodedName = {1314953729, -936717741, 225849041, -1471126360, -1643740001, 479041864,
                            1211583440, 1119117704, 522651621, 2092780168, 671927637, 2117152016, -2042142683,
                            -1288374346, 375147001, 1443666022};
                    int length = 32 - (ViewConfiguration.getTapTimeout() >> 16);
                    Object[] decoded = new Object[1];
                    decodeString(encodedName, length, decoded);
                    redirectBundle.putInt(((String) decoded[0]).intern(), targetUserId);
                    redirectBundle.putBundle("android.intent.extra.calvitia.data", sourceExtras);
                    redirectBundle.putString("android.intent.extra.calvitia.who", resultWho);
                    redirectBundle.putInt("android.intent.extra.calvitia.request_code", requestCode);
                    Bundles.putBinder(redirectBundle, "_da_|resultTo", resultTo);
                    // The chooser reads the intent to offer from EXTRA_INTENT. A copy of the
                    // outside intent is stored there unless one was already present, before the
                    // component and action are replaced.
                    if (!redirectIntent.hasExtra("android.intent.extra.INTENT")) {
                        redirectIntent.putExtra("android.intent.extra.INTENT", new Intent(redirectIntent));
                    }
                    redirectIntent.setComponent(new ComponentName(MainPackageEnvironment.getServerHostPkgName(),
                            "com.calvitia.sdk.proxy.IntentChooserActivity"));
                    redirectIntent.setAction(null);
                    redirectIntent.putExtras(redirectBundle);
                    if ("com.whatsapp".equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        adjustChooserIntent(redirectIntent, args);
                    }
                    return method.invoke(proxy, args);
                }
            }

            String packageName = intent.getPackage();
            // A package that is not installed virtually is forwarded. Only the two
            // package-specific tweaks below swap in the working copy; otherwise the caller's
            // object goes to the system.
            if (packageName != null && !com.calvitia.sdk.internal.VirtualPackageManager.get().isPackageInstalled(packageName)) {
                if ("com.huawei.browser".equals(packageName) && "us.zoom.videomeetings".equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        args[intentIndex] = intent;
                    }
                }
                String action = intent.getAction();
                if (action != null && action.equals("android.service.wallpaper.CROP_AND_SET_WALLPAPER")) {
                    Uri data = intent.getData();
                    if (data != null) {
                        intent.setData(ContentProviderProxyUtils.getDefaultProxyUri(data));
                        args[intentIndex] = intent;
                    }
                }
                return method.invoke(proxy, args);
            } else {
                // The SMS default-app change is answered with a result to the caller and 0,
                // without a system call.
                if (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(intent.getAction())) {
                    com.calvitia.sdk.internal.VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
                    return 0;
                }
            }

            // A non-null value from handleSpecialIntent is returned as the start result.
            Object backListAnim = handleSpecialIntent(sourceIntent, proxy, method, args);
            if (backListAnim != null) {
                return backListAnim;
            }

            if (intent.getScheme() != null) {
                if (intent.getScheme().equals("package")) {
                    if (intent.getData() != null) {
                        // A package: URI on an android.settings action is pointed at the host
                        // package, since the system only knows the host.
                        if (intent.getAction() != null && intent.getAction().startsWith("android.settings.")) {
                            intent.setData(Uri.parse("package:" + HostContext.getPackageName()));
                        }
                    }
                }
            }

            if (shouldStartInHost(intent)) {
                args[intentIndex] = intent;
                return method.invoke(proxy, args);
            } else if (isSystemIntent(intent)) {
                args[intentIndex] = ComponentUtils.processOutsideIntent(targetUserId, intent, null);
                return method.invoke(proxy, args);
            }

            ActivityInfo activityInfo = com.calvitia.sdk.internal.VirtualActivityManager.get().resolveActivityInfo(intent, targetUserId);

            // When no virtual activity matches, an intent for an installed virtual package returns
            // 0. Any other intent is turned into an outside intent and tried on the host.
            if (activityInfo == null) {
                AppLogger.e("failed to resolve activityInfo : %s", intent);
                if (intent.getPackage() != null && com.calvitia.sdk.internal.VirtualPackageManager.get().isPackageInstalled(intent.getPackage())) {
                    return 0;
                } else {
                    args[intentIndex] = ComponentUtils.processOutsideIntent(targetUserId, intent, null);
                    ResolveInfo resolveInfo = HostPackageManager.get().resolveActivity(intent, 0);
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        // VIEW intents, host actions and host packages are forwarded, unless the
                        // interceptor swallows the start and 0 is returned. Any other host match
                        // fails with START_FAILED after a result is sent, when one was requested.
                        if (Intent.ACTION_VIEW.equals(intent.getAction()) || HostActions.isHostAction(intent.getAction()) || com.calvitia.sdk.internal.MethodHook.isHostPackage(resolveInfo.activityInfo.packageName)) {
                            if (interceptor != null) {
                                try {
                                    if (interceptor.onInterceptStartHostActivity(intent, requestCode)) {
                                        AppLogger.d("intercept host intent = " + intent);
                                        return 0;
                                    }
                                } catch (Exception e) {
                                    AppLogger.e(e);
                                }
                            }
                            return method.invoke(proxy, args);
                        }

                        if (resultTo != null && requestCode > 0) {
                            com.calvitia.sdk.internal.VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
                        }
                        return ActivityManagerCompat.START_FAILED;
                    } else {
                        ActivityInfo platformActivityInfo = intent.resolveActivityInfo(HostContext.getContext().getPackageManager(), 0);
                        if (platformActivityInfo != null) {
                            return method.invoke(proxy, args);
                        } else {
                            return method.invoke(proxy, args);
                        }
                    }
                }
            }

            // A non-zero result from the virtual start counts as failure. A caller waiting on a
            // positive request code then gets a result sent back, so it is not left waiting.
            int result = com.calvitia.sdk.internal.VirtualActivityManager.get().startActivity(intent, activityInfo, resultTo, sourceExtras, resultWho, requestCode, VirtualClient.getInst().getVirtualClientPkgName());
            if (result != 0 && resultTo != null && requestCode > 0) {
                com.calvitia.sdk.internal.VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
            }

            return result;
        }
    }

    /**
     * argIndex gives 1 on Android Q and later and 0 before.
     */
    public static class VersionedArgIndexHook extends ArgIndexHook {

        @Override
        public int argIndex() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    /**
     * prepareArgs rewrites the array in place before forwarding.
     */
    public static class PrepareArgsHook extends com.calvitia.sdk.internal.MethodHook {

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            com.calvitia.sdk.internal.MethodHook.prepareArgs(args);
            return method.invoke(target, args);
        }
    }

    public static class IntentLaunchHook extends com.calvitia.sdk.internal.MethodHook {

        private static final String contentScheme = "content";
        private static final String fileScheme = "file";
        public static int[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        /**
         * Returns the largest match value among infos, or flag when none is larger or the list is
         * null. Example: flag -3 with matches 1, 5 and 2 gives 5.
         */
        private int lowestMatch(int flag, List<ResolveInfo> infos) {
            if (infos != null) {
                for (ResolveInfo inf : infos) {
                    if (flag >= inf.match) {
                        continue;
                    }
                    flag = inf.match;
                }
            }
            return flag;
        }

        /**
         * Only for one fixed client package and only when shouldExcludeSelf holds, entries from
         * the client's own package are dropped. i is decreased after each removal so the entry
         * that moved into that slot is still checked.
         */
        private void removeOwnActivities(Intent intent, List<ResolveInfo> infos) {
            if (!"com.arbys.android.arbysapp".equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                return;
            }
            if (!shouldExcludeSelf(intent)) {
                return;
            }
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    if (info.activityInfo.packageName.equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        infos.remove(i);
                        i--;
                    }
                }
            }
        }

        /**
         * False as soon as a virtual activity resolves the intent. Otherwise true for a component
         * in the host package, or in a host-side package that the host package manager has
         * installed.
         */
        public static boolean isOnlyOfHostPackage(Intent intent, int flags) {
            if (VirtualServiceClient.get().resolveVirtualActivity(intent, flags) != null) {
                return false;
            }
            android.content.ComponentName comp = intent.getComponent();
            if (comp != null) {
                String pkgName = comp.getPackageName();
                if (HostContext.getPackageName().equals(pkgName)) {
                    return true;
                }
                if (com.calvitia.sdk.internal.MethodHook.isHostSidePackage(pkgName) &&
                        HostPackageManager.get().getApplicationInfoOrNull(pkgName, 0) != null) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A ringtone picker nested in EXTRA_INTENT keeps its type. Otherwise the intent's type and
         * args[4] are both cleared. When the type is already null, args[4] is cleared only if it
         * was set.
         */
        private void clearRingtoneType(Intent intent, Object[] args) {
            if (intent == null) {
                return;
            }
            String action;
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.get(Intent.EXTRA_INTENT) != null && bundle.get(Intent.EXTRA_INTENT) instanceof Intent) {
                    action = ((Intent) bundle.get(Intent.EXTRA_INTENT)).getAction();
                } else {
                    action = "";
                }
            } catch (Throwable t) {
                AppLogger.w(t);
                action = "";
            }
            if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(action)) {
                return;
            }
            String mimeType = intent.getType();
            if (mimeType == null) {
                if (args[4] != null) {
                    args[4] = null;
                    intent.setType(null);
                }
            } else {
                args[4] = null;
                intent.setType(null);
            }
        }

        /**
         * 处理插入联系人的Intent
         */
        private Object handleInsertIntent(Intent intent, Object target, Method method, Object... args) throws Throwable {
            // Only contact insert intents are handled here, matched by type or data. null means
            // not handled, so the caller goes on. 0 means the host has no activity for the insert.
            if ("android.intent.action.INSERT".equals(intent.getAction()) && ("vnd.android.cursor.dir/contact".equals(intent.getType()) || Uri.parse("content://com.android.contacts/contacts").equals(intent.getData()))) {
                // 查找本地有没有满足的Activity
                ResolveInfo resolveInfo = HostPackageManager.get().resolveActivity(intent, 0);
                // An explicit target inside the client app is left for the normal start path.
                if (intent.getComponent() != null && intent.getPackage() != null &&
                        intent.getComponent().getPackageName().equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                    // 如果是指定内部的Activity，直接跳入
                    return null;
                }
                if (resolveInfo != null) {
                    if (intent.hasExtra("data")) {
                        try {
                            return method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // On IllegalArgumentException the "data" extra is removed and the call
                            // tried once more. The retry only differs if this intent is the object
                            // held in args.
                            if (e.getCause() instanceof IllegalArgumentException) {
                                // retry without the "data" extra
                                intent.removeExtra("data");
                                return method.invoke(target, args);
                            }
                            throw e;
                        }
                    } else {
                        return method.invoke(target, args);
                    }
                }
                return 0;
            }
            return null;
        }

        /**
         * Send, chooser, two vendor chooser actions and VIEW with a type count as share intents.
         * Any failure counts as not a share.
         */
        public static boolean isShareIntent(Intent intent) {
            try {
                if (TextUtils.equals("android.intent.action.SEND", intent.getAction())) {
                    return true;
                } else if (TextUtils.equals("android.intent.action.VIEW", intent.getAction()) && intent.getType() != null) {
                    return true;
                } else if (TextUtils.equals("android.intent.action.CHOOSER", intent.getAction())) {
                    return true;
                } else return TextUtils.equals("com.huawei.intent.action.hwCHOOSER", intent.getAction())
                        || TextUtils.equals("com.hihonor.intent.action.hwCHOOSER", intent.getAction());
            } catch (Exception e) {
                AppLogger.w(e);
                return false;
            }
        }

        // Decodes packed char data block by block with the key table.
        private static void decrypt(int[] data, int length, Object[] out) {
            // CipherState.lock is held throughout because index, left and right are static fields
            // shared by every caller. Each pass reads two ints as four chars, runs sixteen rounds
            // with a copy of the key, and writes four chars back. The string is cut to length
            // chars.
            String s;
            synchronized (CipherState.lock) {
                char[] block = new char[4];
                char[] chars = new char[data.length << 1];
                int[] key = cipherKey.clone();
                CipherState.index = 0;
                while (true) {
                    int pos = CipherState.index;
                    if (pos >= data.length) {
                        break;
                    }
                    block[0] = (char) (data[pos] >> 16);
                    block[1] = (char) data[pos];
                    block[2] = (char) (data[pos + 1] >> 16);
                    pos++;
                    block[3] = (char) data[pos];
                    CipherState.left = (block[0] << 16) + block[1];
                    CipherState.right = (block[2] << 16) + block[3];
                    CipherState.mixKey(key);
                    for (int r = 0; r < 16; r++) {
                        CipherState.right = CipherState.feistel(CipherState.left ^= key[r])
                                ^ CipherState.right;
                        int tmp = CipherState.left;
                        CipherState.left = CipherState.right;
                        CipherState.right = tmp;
                    }
                    int tmp = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = tmp;
                    CipherState.right = tmp ^ key[16];
                    CipherState.left ^= key[17];
                    int left = CipherState.left;
                    block[0] = (char) (left >>> 16);
                    block[1] = (char) left;
                    int right = CipherState.right;
                    block[2] = (char) (right >>> 16);
                    block[3] = (char) right;
                    CipherState.mixKey(key);
                    int index = CipherState.index;
                    chars[index << 1] = block[0];
                    chars[(index << 1) + 1] = block[1];
                    chars[(index << 1) + 2] = block[2];
                    chars[(index << 1) + 3] = block[3];
                    CipherState.index = index + 2;
                }
                s = new String(chars, 0, length);
            }
            out[0] = s;
        }
    }

    /**
     * The binder behind args[0] is released from VirtualServiceClient before forwarding; null
     * skips it.
     */
    public static class BinderReleaseHook extends com.calvitia.sdk.internal.MethodHook {

        @Override
        public Object invoke(Object target, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                IBinder iBinder = iInterface.asBinder();
                VirtualServiceClient.get().releaseBinder(iBinder);
            }
            return method.invoke(target, args);
        }
    }

    /**
     * Answers with the package known for the given token, or forwards the call when none is known.
     */
    public static class GetPackageForToken extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            IBinder binder = (IBinder) args[0];
            String packageName = com.calvitia.sdk.core.ActivityManagerClient.get().getPackageForToken(binder);
            if (packageName != null) {
                return packageName;
            }
            return super.invoke(proxy, method, args);
        }
    }


    /**
     * Handles the package call inside the virtual environment and reports success without forwarding.
     */
    public static class StopPackage2 extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // A non-String first argument throws ClassCastException here.
            String packageName = (String) args[0];
            com.calvitia.sdk.core.ActivityManagerClient.get().stopPackage(packageName);
            return 0;
        }
    }

    /**
     * Replaces a leading package name argument with the host package.
     */
    public static class ReplaceFirstPackage extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            if (args.length > 0 && args[0] instanceof String) {
                args[0] = HostContext.getPackageName();
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Drops the virtual record of an intent sender before forwarding the call.
     */
    public static class CancelIntentSender extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            IInterface intent = (IInterface) args[0];
            if (intent != null) {
                IBinder iBinder = intent.asBinder();
                com.calvitia.sdk.core.ActivityManagerClient.get().removeIntentSender(iBinder);
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Creates intent senders on behalf of the host, wrapping the target intent into a proxy intent
     * and recording the result.
     */
    public static class GetIntentSender extends Hook_Filter {

        /**
         * The app's package is kept for the virtual record while the system sees the host package.
         * A trailing Integer becomes the host user id.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String oldPkgName = (String) args[1];
            args[1] = HostContext.getPackageName();
            if (args[args.length - 1] instanceof Integer) {
                args[args.length - 1] = UserIdHelper.getHostUserId();
            }
            int type = (int) args[0];
            // The flags read here are the caller's raw value. They are recorded as they are on the
            // unresolved activity path below.
            int intentsIdx = ArrayUtils.indexOfFirst(args, Intent[].class);
            Intent[] intents = (Intent[]) args[intentsIdx];
            String[] resolvedTypes = (String[]) args[intentsIdx + 1];
            int flags = (int) args[intentsIdx + 2];
            int userId = UserIdHelper.getVirtualUserId();
            // An empty intent array is forwarded after only the package and user swap.
            if (intents.length > 0) {
                Intent targetIntent = intents[intents.length - 1];
                // 2: activity sender, 5: foreground service sender, 4: service sender
                if (type == 2) {
                    // An activity sender the virtual activity manager cannot resolve is created as
                    // it is and recorded with the last intent and the raw flags.
                    if (com.calvitia.sdk.core.ActivityManagerClient.get().resolveActivity(targetIntent, 0) == null) {
                        IInterface intentSender = (IInterface) method.invoke(proxy, args);
                        if (intentSender != null) {
                            IBinder binder = intentSender.asBinder();
                            IntentSenderData data = new IntentSenderData(oldPkgName, targetIntent, binder, type, userId, flags);
                            com.calvitia.sdk.core.ActivityManagerClient.get().addIntentSender(data);
                        }
                        return intentSender;
                    }
                } else if (type == 5) {
                    // Type 5 is created as type 4, as the inline comment above lists.
                    args[0] = 4;
                }
                if (resolvedTypes != null && resolvedTypes.length >= intents.length) {
                    targetIntent.setDataAndType(targetIntent.getData(), resolvedTypes[intents.length - 1]);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE is dropped from API 23 on, and bits 8 and 0x80 are cleared in
                    // every case.
                    flags &= ~PendingIntent.FLAG_IMMUTABLE;
                }
                int pendingIntentFlags = flags & ~8 & ~0x80;
                // an update of an existing sender becomes a cancel-and-recreate
                if ((pendingIntentFlags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) {
                    // Example: UPDATE_CURRENT | IMMUTABLE (0x0C000000) loses IMMUTABLE and becomes
                    // 0x08000000. UPDATE_CURRENT is then turned into CANCEL_CURRENT, giving
                    // 0x10000000.
                    if ((pendingIntentFlags & PendingIntent.FLAG_CANCEL_CURRENT) == 0) {
                        pendingIntentFlags = pendingIntentFlags & ~(PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT)
                                | PendingIntent.FLAG_CANCEL_CURRENT;
                    }
                }
                Intent proxyInIntent = ComponentUtils.getProxyIntentSenderIntent(userId, type, oldPkgName, targetIntent, pendingIntentFlags);
                if (proxyInIntent == null) {
                    return null;
                }
                // The system only sees the single proxy intent with a null resolved type. The real
                // target stays in the virtual record.
                args[intentsIdx] = new Intent[]{proxyInIntent};
                args[intentsIdx + 1] = new String[]{null};

                // look up the existing sender and cancel its alarms before it is replaced
                if ((pendingIntentFlags & PendingIntent.FLAG_CANCEL_CURRENT) != 0 && AndroidVersionCompat.isSamsung()) {
                    // On devices matched by the vendor check, a NO_CREATE query first finds the
                    // sender about to be cancelled, so its alarms can be cancelled in
                    // AlarmManager.
                    args[intentsIdx + 2] = PendingIntent.FLAG_NO_CREATE;
                    IInterface intentSender = (IInterface) method.invoke(proxy, args);
                    if (intentSender != null) {
                        PendingIntent pendingIntent = IntentSenderData.getPendingIntent(intentSender.asBinder());
                        if (pendingIntent != null) {
                            AlarmManager alarmManager = (AlarmManager) HostContext.getContext().getSystemService(Context.ALARM_SERVICE);
                            if (alarmManager != null) {
                                try {
                                    alarmManager.cancel(pendingIntent);
                                } catch (Throwable e) {
                                    AppLogger.w(e);
                                }
                            }
                        }
                    }
                }
                // The real request uses the adjusted flags, and those flags are recorded with the
                // new sender.
                args[intentsIdx + 2] = pendingIntentFlags;
                IInterface intentSender = (IInterface) method.invoke(proxy, args);
                if (intentSender != null) {
                    IBinder binder = intentSender.asBinder();
                    IntentSenderData data = new IntentSenderData(oldPkgName, targetIntent, binder, type, userId, pendingIntentFlags);
                    com.calvitia.sdk.core.ActivityManagerClient.get().addIntentSender(data);
                }
                return intentSender;
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Same handling as GetIntentSender.
     */
    public static class GetIntentSenderCompat extends GetIntentSender {}

    /**
     * Keeps only the tasks known to the virtual environment and fills in their activities and intents.
     */
    public static class GetRecentTasks extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            Hook_Filter.fixTaskArgs(args);
            Object rawList = method.invoke(proxy, args);
            // When the method returns a ParceledListSlice, the list is unwrapped, filtered and
            // rewrapped, so the caller gets the type it expects.
            boolean ok = ParceledListSliceCompat.isParceledListSlice(method);
            if (ok) {
                rawList = Ref_ParceledListSlice.getList.invoke(rawList);
            }
            List<ActivityManager.RecentTaskInfo> appTaskList = (List<ActivityManager.RecentTaskInfo>) rawList;
            List<ActivityManager.RecentTaskInfo> result = new ArrayList<>();
            // Tasks without a virtual record are left out. The others get virtual activities, from
            // M on also top and base, with any reflection failure ignored.
            for (ActivityManager.RecentTaskInfo task : appTaskList) {
                AppTaskInfo info = com.calvitia.sdk.core.ActivityManagerClient.get().getTaskInfo(task.id);
                if (info == null) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        task.topActivity = info.topActivity;
                        task.baseActivity = info.baseActivity;
                    } catch (Throwable e) {
                        // ignored
                    }
                }
                try {
                    task.origActivity = info.baseActivity;
                    task.baseIntent = info.baseIntent;
                } catch (Throwable e) {
                    // ignored
                }
                result.add(task);
            }
            if (ok) {
                return ParceledListSliceCompat.create(result);
            } else {
                return result;
            }
        }
    }

    /**
     * Reports the virtual client as creator of the returned pending intent info.
     */
    public static class GetInfoForIntentSender extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            Object result = method.invoke(proxy, args);
            // The value stored as creator uid is the virtual client uid.
            int virtualPid = VirtualClient.getInst().getVirtualClientUid();
            String packageName = VirtualClient.getInst().getVirtualClientPkgName();
            Ref_ActivityManager.PendingIntentInfo.mCreatorUid.set(result, virtualPid);
            Ref_ActivityManager.PendingIntentInfo.mCreatorPackage.set(result, packageName);
            return result;
        }
    }

    /**
     * Rewrites a leading outside uri argument before forwarding the call.
     */
    public static class FixOutsideUri extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            if (args[0] != null && args[0] instanceof Uri) {
                Uri uri = (Uri) args[0];
                // The Uri is rewritten for user 0.
                args[0] = ComponentUtils.processOutsideUri(0, uri, null);
            }
            return super.invoke(proxy, method, args);
        }
    }

    /**
     * Answers 0 without forwarding when the first argument is null.
     */
    public static class SkipNullFirstArg extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            if (args[0] == null) {
                // The 0 is returned boxed as an Integer.
                return 0;
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Adjusts the arguments before forwarding the call.
     */
    public static class FixArgs extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            Hook_Filter.fixArgs(args);
            return method.invoke(proxy, args);
        }
    }

    /**
     * Reports the token to the virtual environment on systems below Android 14.
     */
    public static class ReportToken extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // From Android 14 on, the call is forwarded without reporting the token.
            if (!SystemVersionUtils.isAbove14()) {
                IBinder binder = (IBinder) args[0];
                com.calvitia.sdk.core.ActivityManagerClient.get().reportToken(binder);
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Answers 1 on Android Q and above, 0 otherwise.
     */
    public static class IsAtLeastQ extends FixedResult {
        @Override
        public int getResult() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

}
