package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.core.ActivityManagerClient;
import com.calvitia.sdk.core.Hook_Filter;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdHelper;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityManager;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ParceledListSlice;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActivityManager_MethodHooks {

    /**
     * Forwards the call unchanged.
     */
    public static class PassThrough extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return method.invoke(proxy, args);
        }
    }

    /**
     * Answers with the package known for the given token, or forwards the call when none is known.
     */
    public static class GetPackageForToken extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            IBinder binder = (IBinder) args[0];
            String packageName = ActivityManagerClient.get().getPackageForToken(binder);
            if (packageName != null) {
                return packageName;
            }
            // An unknown token falls back to the default handling.
            return super.invoke(proxy, method, args);
        }
    }


    /**
     * Handles the package call inside the virtual environment and reports success without forwarding.
     */
    public static class StopPackage extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            ActivityManagerClient.get().stopPackage(packageName);
            // Answers 0 without forwarding, so the system call is never made for this package.
            return 0;
        }
    }

    /**
     * Replaces a leading package name argument with the host package.
     */
    public static class ReplaceFirstPackage extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Empty arguments, or a first argument that is not a String, are forwarded unchanged.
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
            // A null sender skips the record removal but is still forwarded.
            if (intent != null) {
                IBinder iBinder = intent.asBinder();
                ActivityManagerClient.get().removeIntentSender(iBinder);
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Creates intent senders on behalf of the host, wrapping the target intent into a proxy intent
     * and recording the result.
     */
    public static class GetIntentSender extends Hook_Filter {

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Keep the caller's package before args[1] is overwritten, because it is recorded with
            // the sender and handed to the proxy intent.
            String oldPkgName = (String) args[1];
            args[1] = HostContext.getPackageName();
            // Only a trailing Integer is taken as the user id slot and switched to the host user;
            // signatures ending otherwise keep their last argument.
            if (args[args.length - 1] instanceof Integer) {
                args[args.length - 1] = UserIdHelper.getHostUserId();
            }
            int type = (int) args[0];
            // The intents array is found by type because its position differs between signatures.
            // Resolved types and flags are expected in the two slots right after it.
            int intentsIdx = ArrayUtils.indexOfFirst(args, Intent[].class);
            Intent[] intents = (Intent[]) args[intentsIdx];
            String[] resolvedTypes = (String[]) args[intentsIdx + 1];
            int flags = (int) args[intentsIdx + 2];
            int userId = UserIdHelper.getVirtualUserId();
            // An empty intents array is forwarded with only the package and user rewritten, and
            // nothing is recorded.
            if (intents.length > 0) {
                // Only the last intent becomes the target. The earlier ones are dropped when the
                // array is replaced with the single proxy intent further down.
                Intent targetIntent = intents[intents.length - 1];
                // 2: activity sender, 5: foreground service sender, 4: service sender
                if (type == 2) {
                    // Activity senders whose target the virtual environment cannot resolve are
                    // created from the unchanged intents, but are still recorded.
                    if (ActivityManagerClient.get().resolveActivity(targetIntent, 0) == null) {
                        IInterface intentSender = (IInterface) method.invoke(proxy, args);
                        if (intentSender != null) {
                            IBinder binder = intentSender.asBinder();
                            IntentSenderData data = new IntentSenderData(oldPkgName, targetIntent, binder, type, userId, flags);
                            ActivityManagerClient.get().addIntentSender(data);
                        }
                        return intentSender;
                    }
                } else if (type == 5) {
                    args[0] = 4;
                }
                // The proxy intent is sent with a null resolved type, so the last resolved type is
                // copied into the target intent itself. This changes the caller's Intent object.
                if (resolvedTypes != null && resolvedTypes.length >= intents.length) {
                    targetIntent.setDataAndType(targetIntent.getData(), resolvedTypes[intents.length - 1]);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags &= ~PendingIntent.FLAG_IMMUTABLE;
                }
                // FLAG_UPDATE_CURRENT alone, or with FLAG_NO_CREATE, becomes FLAG_CANCEL_CURRENT.
                // When FLAG_CANCEL_CURRENT is already set, FLAG_UPDATE_CURRENT is kept.
                int pendingIntentFlags = flags & ~8 & ~0x80;
                // an update of an existing sender becomes a cancel-and-recreate
                if ((pendingIntentFlags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) {
                    if ((pendingIntentFlags & PendingIntent.FLAG_CANCEL_CURRENT) == 0) {
                        pendingIntentFlags = pendingIntentFlags & ~(PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT)
                                | PendingIntent.FLAG_CANCEL_CURRENT;
                    }
                }
                Intent proxyInIntent = ComponentUtils.getProxyIntentSenderIntent(userId, type, oldPkgName, targetIntent, pendingIntentFlags);
                // Without a proxy intent the call answers null and no sender is created.
                if (proxyInIntent == null) {
                    return null;
                }
                args[intentsIdx] = new Intent[]{proxyInIntent};
                args[intentsIdx + 1] = new String[]{null};

                // look up the existing sender and cancel its alarms before it is replaced
                if ((pendingIntentFlags & PendingIntent.FLAG_CANCEL_CURRENT) != 0 && AndroidVersionCompat.isSamsung()) {
                    args[intentsIdx + 2] = PendingIntent.FLAG_NO_CREATE;
                    // FLAG_NO_CREATE makes this call return only an existing sender and never
                    // create one, so the result is null when none exists.
                    IInterface intentSender = (IInterface) method.invoke(proxy, args);
                    if (intentSender != null) {
                        PendingIntent pendingIntent = IntentSenderData.getPendingIntent(intentSender.asBinder());
                        if (pendingIntent != null) {
                            AlarmManager alarmManager = (AlarmManager) HostContext.getContext().getSystemService(Context.ALARM_SERVICE);
                            if (alarmManager != null) {
                                // A failed alarm cancel is only logged and does not stop the
                                // sender from being created.
                                try {
                                    alarmManager.cancel(pendingIntent);
                                } catch (Throwable e) {
                                    AppLogger.w(e);
                                }
                            }
                        }
                    }
                }
                // Restore the computed flags, which the FLAG_NO_CREATE lookup overwrote.
                args[intentsIdx + 2] = pendingIntentFlags;
                IInterface intentSender = (IInterface) method.invoke(proxy, args);
                if (intentSender != null) {
                    IBinder binder = intentSender.asBinder();
                    // The recorded flags are the rewritten ones, not the flags the caller passed.
                    IntentSenderData data = new IntentSenderData(oldPkgName, targetIntent, binder, type, userId, pendingIntentFlags);
                    ActivityManagerClient.get().addIntentSender(data);
                }
                return intentSender;
            }
            return method.invoke(proxy, args);
        }
    }

    /**
     * Same behaviour as GetIntentSender under a separate hook class.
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
            // The system result may be wrapped in a ParceledListSlice depending on the method
            // signature. It is unwrapped here and rewrapped at the end, so the caller gets the
            // same shape back.
            boolean ok = ParceledListSliceCompat.isParceledListSlice(method);
            if (ok) {
                rawList = Ref_ParceledListSlice.getList.invoke(rawList);
            }
            List<ActivityManager.RecentTaskInfo> appTaskList = (List<ActivityManager.RecentTaskInfo>) rawList;
            List<ActivityManager.RecentTaskInfo> result = new ArrayList<>();
            for (ActivityManager.RecentTaskInfo task : appTaskList) {
                AppTaskInfo info = ActivityManagerClient.get().getTaskInfo(task.id);
                // Tasks the virtual environment does not know are left out of the result.
                if (info == null) {
                    continue;
                }
                // These fields are set only from Android M on. A failure is swallowed so the task
                // still stays in the list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        task.topActivity = info.topActivity;
                        task.baseActivity = info.baseActivity;
                    } catch (Throwable e) {
                        // ignored
                    }
                }
                // A failure here is swallowed as well, so the task is kept even if these fields
                // cannot be set.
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
            // The value written as creator uid comes from getVirtualClientUid.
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
            if (!SystemVersionUtils.isAbove14()) {
                IBinder binder = (IBinder) args[0];
                ActivityManagerClient.get().reportToken(binder);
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
