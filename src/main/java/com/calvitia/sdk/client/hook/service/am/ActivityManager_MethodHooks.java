package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.RemoteAction;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.IInterface;
import android.text.TextUtils;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.core.ClientRuntime;
import com.calvitia.sdk.core.IconUtils;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.VirtualActivityManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_PictureInPictureParams;
import com.calvitia.sdk.reflect.android.content.Ref_IIntentReceiverJB;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ActivityInfo;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.reflect.android.os.Ref_UserHandle;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

public class ActivityManager_MethodHooks {

    // Flow counters shared with the other parts of this class.
    private static int branchCounter = 1;
    private static int branchOffset;

    /**
     * Rewrites each entry's package name to the host package. A null list is ignored. A failure,
     * such as an entry that is not an ApplicationExitInfo, is logged, and entries already changed
     * keep the new name.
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

    public static class VersionFlagHook extends FlagHook {

        @Override
        public int getFlag() {
            // 1 when isQ holds, otherwise 0.
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    public static class NormalizedCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            return method.invoke(who, args);
        }
    }

    public static void clearPackageName(Object list) {
        clearPackageNames(list);
    }

    public static void applyFlags(boolean isEMUI_82312, android.content.Intent intent) {
        addTaskFlags(isEMUI_82312, intent);
    }

    private static void performReceive(IInterface an, android.content.Intent intent, ConditionVariable cv) {
        // Reports result code 0 with no data or extras, as neither ordered nor sticky, for the
        // current user id.
        Ref_IIntentReceiverJB.performReceive.invoke(an, intent, 0, null, null, false, false, Ref_UserHandle.myUserId.invoke());
        cv.open();
    }

    /**
     * Only acts when target is an IInterface whose binder maps to a known sender of type 2 with a
     * non-null intent; otherwise nothing is started.
     */
    private static boolean startActivityFromIntentSender(android.content.Context context, Object target, android.content.Intent intent, android.os.IBinder _resultTo, String _resultWho, int _requestCode, android.os.Bundle options, int flagsMask, int flagsValues, IInterface finishedReceiver) {
        if (target != null && target instanceof IInterface) {
            IntentSenderData intentSender = VirtualActivityManager.get().getIntentSenderData(((IInterface) target).asBinder());
            if (intentSender == null) {
                return false;
            }
            // Type 2 is an activity intent sender.
            if (intentSender.type == 2) {
                android.content.Intent des = intentSender.intent;
                if (des != null) {
                    // des is the intent held by intentSender itself, so the fill-in and flag
                    // changes stay on that stored object.
                    des.fillIn(intent, intentSender.fillInFlags);
                    // Caller bits replace the stored flags only inside flagsMask; bits outside it
                    // keep their stored value. With stored 0x6, mask 0x3 and values 0x1, the
                    // result is 0x4 | 0x1 = 0x5.
                    des.setFlags((des.getFlags() & ~flagsMask) | (flagsValues & flagsMask));
                    // Needed because the start goes through a plain Context, which Android only
                    // allows with FLAG_ACTIVITY_NEW_TASK.
                    des.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(des, options);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        if (finishedReceiver != null) {
                            // The receiver runs on its own thread while this one waits at most
                            // 10000 ms. If performReceive throws, open is never reached and the
                            // wait runs its full length.
                            ConditionVariable cv = new ConditionVariable(false);
                            new Thread(() -> performReceive(finishedReceiver, des, cv)).start();
                            cv.block(10000);
                        }
                    }
                }
            }
        }
        // Every path returns false, including after the activity was started.
        return false;
    }

    private static boolean isGoogleSearchPackage() {
        return "com.google.android.googlequicksearchbox".equals(VirtualClient.getInst().getVirtualClientPkgName());
    }

    private static void addTaskFlags(boolean isEMUI_821, android.content.Intent intent) {
        // All three conditions must hold; otherwise the intent is left untouched.
        if (isEMUI_821 && AndroidVersionCompat.isEMUI() && isGoogleSearchPackage()) {
            // setFlags drops every existing flag before addFlags ORs in the second value.
            intent.setFlags(16);
            intent.addFlags(8192);
        }

    }

    public static boolean isGoogleSearch() {
        return isGoogleSearchPackage();
    }

    public static class ClearApplicationUserData extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            boolean keepData = (boolean) args[1];
            IPackageDataObserver callback = (IPackageDataObserver) args[2];
            int userId = (int) args[3];
            // Arguments are read by position: package, keep-data flag, observer, user id.
            return VirtualActivityManager.get().clearApplicationUserData(packageName, keepData, callback, userId);
        }
    }

    public static class NormalizedInvoke extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class DefaultCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    public static class OutsideUriCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            normalizeArgs(args);
            sanitizeArgs(args);

            // Only a Uri in the third argument is replaced; other values pass through.
            if (args[2] != null && args[2] instanceof android.net.Uri) {
                args[2] = ComponentUtils.processOutsideUri(0, (android.net.Uri) args[2], null);
            }

            try {
                // The real result is discarded; success always returns null.
                method.invoke(who, args);
                return null;
            } catch (Exception e) {
                // A SecurityException raised from Intent.migrateExtraStreamToClipData is ignored.
                if (e.getCause() != null && e.getCause() instanceof SecurityException) {
                    StackTraceElement[] stackTraces = e.getStackTrace();
                    final int stackTraceSize = stackTraces.length;
                    for (int innerLoopIndex = 0; innerLoopIndex < stackTraceSize; innerLoopIndex++) {
                        StackTraceElement element = stackTraces[innerLoopIndex];
                        if (TextUtils.equals(element.getClassName(), android.content.Intent.class.getName()) && TextUtils.equals(element.getMethodName(), "migrateExtraStreamToClipData")) {
                            return null;
                        }
                    }
                }
                // Any other failure is rethrown unchanged.
                throw e;
            }
        }
    }

    public static class IsFirstArgZero extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) {
            // Unboxing throws NullPointerException when the first argument is null.
            return (Integer) args[0] == 0;
        }
    }


    public static class ReturnNull extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return null;
        }
    }

    public static class ForceOrientationCall extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object[] args) throws Throwable {
            try {
                // Only forwarded when an orientation is forced.
                if (-1 != ClientRuntime.getInstance().getAppConfig().getForceOrientation()) {
                    return super.invoke(who, method, args);
                }
            } catch (Throwable e) {
                // A failure while reading the config is logged and the call is answered with null.
                AppLogger.w(e);
            }
            return null;
        }
    }

    public static class GetMyMemoryState extends MethodHook {
        @Override
        public Object invokeAfter(Object who, Method method, Object[] args, Object invokeResult) throws Throwable {
            // The caller's RunningAppProcessInfo is changed after the real call: its uid is
            // replaced by the one looked up from its pid.
            if (args[0] != null) {
                ((ActivityManager.RunningAppProcessInfo) args[0]).uid = VirtualActivityManager.get().getUidByPid(((ActivityManager.RunningAppProcessInfo) args[0]).pid);
            }
            return super.invokeAfter(who, method, args, invokeResult);
        }
    }

    public static class SetPictureInPictureParams extends MethodHook {
        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Takes the first argument of the params type; without one the call is forwarded
            // unchanged.
            int index = ArrayUtils.indexOfObject(args, Ref_PictureInPictureParams.TYPE, 0);
            if (index >= 0) {
                VirtualClient.getInst().getVirtualClientPkgName();

                Collection<RemoteAction> actions = (Collection<RemoteAction>) Ref_PictureInPictureParams.mUserActions.get(args[index]);

                if (!ArrayUtils.isEmpty(actions)) {
                    for (RemoteAction action : actions) {
                        Icon icon = action.getIcon();
                        // A null icon counts as type 0 and is skipped.
                        int type = icon != null ? icon.getType() : 0;
                        if (type == Icon.TYPE_RESOURCE) {
                            // Resource icons are adjusted in place before the params are
                            // forwarded.
                            IconUtils.fixResourceIcon(icon, VirtualClient.getInst().getContext(), VirtualClient.getInst().getVirtualClientPkgName(), false);
                        }
                    }
                }
            }
            return super.invoke(who, method, args);
        }
    }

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
            // Unboxing throws NullPointerException if the real call returns null.
            return ((Boolean) super.invoke(proxy, method, args)).booleanValue();
        }
    }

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
            if (!supportsPictureInPicture)
                throw new IllegalStateException(method.getName() + ": Current activity does not support picture-in-picture.");
            // The parent hook still adjusts the action icons before forwarding.
            return super.invoke(proxy, method, args);
        }
    }

}
