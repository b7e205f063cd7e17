package com.calvitia.sdk.client.hook.service.am;

import android.app.Notification;
import android.os.IInterface;
import android.util.SparseArray;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.StubServiceRuntime;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.internal.IntentRecord;
import com.calvitia.sdk.internal.UidService;
import com.calvitia.sdk.internal.VirtualActivityManager;
import com.calvitia.sdk.internal.VirtualNotificationManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_IAppTask;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// Hooks for activity manager calls; each nested class adjusts and forwards one intercepted call.
// The static seed/state counters only drive branch conditions and carry no data.
public class ActivityManager_MethodHooks {

    // Clears broadcast options that the host would reject and rewrites activity intent senders.
    public static class BroadcastIntent extends com.calvitia.sdk.internal.MethodHook {

        private static int state;
        private static int seed = 1;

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
                // The intent is the argument just after the first Integer found from index 1 on,
                // and the options bundle is always the last argument.
                int indexOfObject2 = ArrayUtils.indexOfObject(stubArgs, Integer.class, 1) + 1;
                android.content.Intent intent3 = (android.content.Intent) stubArgs[indexOfObject2];
                android.os.Bundle bundle3 = (android.os.Bundle) stubArgs[stubArgs.length - 1];
                // This is the argument just before the bundle. With 10 arguments, the bundle is at
                // 9 and a String at 8 is cleared to null.
                i5 = stubArgs.length - 2;
                // The request code passed to the intent sender wrapping is read from argument 3
                // when isAbove14 is true, and from argument 2 otherwise.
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
            if (stubArgs[i5] instanceof String) {
                stubArgs[i5] = null;
            }
            // These option keys are dropped from a non-null bundle before forwarding. A null
            // bundle is passed on unchanged.
            if (bundle != null) {
                bundle.remove("android:broadcast.temporaryAppAllowlistDuration");
                bundle.remove("android:broadcast.temporaryAppWhitelistDuration");
                bundle.remove("android:broadcast.allowBackgroundActivityStarts");
                bundle.remove("android:broadcast.dontSendToRestrictedApps");
            }
            // Only a non-null intent that the virtual activity manager resolves to an activity is
            // wrapped. Other intents are forwarded as they are.
            if (stubArgs[i] != null && VirtualActivityManager.get().resolveActivity(intent, 0) != null) {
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

    /**
     * Applies fixArgs and then fixArgAt to the last argument before forwarding, and passes the
     * result to handleResult.
     */
    public static class FixLastArgCall extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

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
     * Invokes the method directly on the receiver after fixArgs, without going through super.call.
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
     * Invokes the method on the receiver with the arguments untouched.
     */
    public static class PassThrough extends com.calvitia.sdk.internal.MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = state + 49;
            seed = i % 128;
            int i3 = i % 2;
            Object invoke = method.invoke(receiver, stubArgs);
            int i4 = state + 91;
            seed = i4 % 128;
            int i5 = i4 % 2;
            return invoke;
        }
    }

    /**
     * All behaviour comes from CommonHook; this class adds nothing of its own.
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
     * Runs fixArgs and then invokes the method directly on the receiver.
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
            com.calvitia.sdk.internal.MethodHook.fixArgs(stubArgs);
            String virtualClientPkgName = VirtualClient.getInst().getVirtualClientPkgName();
            Object result = super.call(receiver, method, stubArgs);
            try {
                List list = (List) result;
                if (list == null) {
                    return result;
                }
                int i = state + 45;
                seed = i % 128;
                boolean z = i % 2 == 0;
                if (z) {
                    list.size();
                    throw null;
                }
                // A null or empty list is returned unchanged, without asking the virtual activity
                // manager.
                if (list.size() <= 0) {
                    return result;
                }
                // This holds the virtual tasks of the current client package, keyed by task id.
                // Only presence matters, so a repeated task id simply overwrites the earlier
                // entry.
                SparseArray sparseArray = new SparseArray();
                List<AppTaskInfo> list2 = VirtualActivityManager.get().getAppTasks(virtualClientPkgName);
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
                    IInterface appTask = Ref_IAppTask.Stub.asInterface.invoke((android.os.IBinder) it2.next());
                    // Host tasks whose id is not in the virtual set are dropped. Each kept task is
                    // returned as the proxy of an injected AppTaskHook, not as the raw binder.
                    if (sparseArray.get(Ref_IAppTask.getTaskInfo.invoke(appTask).id) != null) {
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
            android.content.Intent intent = (android.content.Intent) obj;
            if (intent != null) {
                IntentRecord record = null;
                try {
                    // A parse failure is logged and handled like an intent with no record, so the
                    // intent is returned as received.
                    record = IntentRecord.parse(intent, false);
                } catch (Throwable th) {
                    AppLogger.w(th);
                }
                if (record != null) {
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

    public static class SetServiceForeground extends com.calvitia.sdk.internal.MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            // Arguments are read as 0 component name, 1 service token, 2 notification id, 3
            // notification and 4 an int passed through to the runtime.
            int intValue = ((Integer) stubArgs[2]).intValue();
            Notification notification = (Notification) stubArgs[3];
            int intValue2 = ((Integer) stubArgs[4]).intValue();
            if (notification != null) {
                Object obj = stubArgs[0];
                if (obj instanceof android.content.ComponentName) {
                    VirtualNotificationManager.get().fixNotification(notification, ((android.content.ComponentName) obj).getPackageName(), false);
                }
                // The id is remapped for the client package. recordNotification receives both the
                // mapped id and the caller's original id from argument 2.
                intValue = VirtualNotificationManager.get().dealNotificationId(intValue, VirtualClient.getInst().getVirtualClientPkgName(), null);
                VirtualNotificationManager.get().putNotification(intValue, notification);
                VirtualNotificationManager.get().recordNotification(intValue, ((Integer) stubArgs[2]).intValue(), VirtualClient.getInst().getVirtualClientPkgName(), null, null);
            }
            android.os.IBinder binder = (android.os.IBinder) stubArgs[1];
            int intValue3;
            // The last int exists only when more than five arguments are passed; otherwise 0 is
            // used.
            if (stubArgs.length > 5) {
                int i2 = seed + 93;
                state = i2 % 128;
                intValue3 = i2 % 2 != 0 ? ((Integer) stubArgs[2]).intValue() : ((Integer) stubArgs[5]).intValue();
            } else {
                intValue3 = 0;
            }
            if (binder instanceof StubServiceRuntime.ServiceRecord) {
                // A null notification on a service already in the foreground marks it for removal
                // from the foreground before the runtime is updated.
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
     * Runs fixArgs and then invokes the method directly on the receiver, bypassing super.call.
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
     * Invokes the method on the receiver without adjusting the arguments.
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
            // A missing intent is replaced by an empty one and written back into the arguments, so
            // the wrapping below and the forwarded call both see the same object.
            if (intent == null) {
                intent = new android.content.Intent();
                stubArgs[intentIndex] = intent;
                int i5 = state + 15;
                seed = i5 % 128;
                int i6 = i5 % 2;
            }
            ComponentUtils.parcelActivityIntentSender(intent, binder, intValue, bundle);
            IntentSenderData data;
            try {
                // A failed lookup is logged and treated as an unknown sender, so the call is still
                // forwarded with the caller's request code.
                data = VirtualActivityManager.get().getIntentSender(iInterface.asBinder());
            } catch (Exception e) {
                AppLogger.w(e);
                data = null;
            }
            // For a sender the virtual activity manager knows, the request code is forced to -1
            // before the call goes on.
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

    /**
     * The host is never called. The first two Integer arguments and the client package name go to
     * the virtual activity manager, and its result is returned as is.
     */
    public static class DispatchIntArgs extends com.calvitia.sdk.internal.MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object receiver, Method method, Object... stubArgs) throws Throwable {
            int i = seed + 77;
            state = i % 128;
            int intValue = ((Integer) stubArgs[0]).intValue();
            int intValue1 = ((Integer) stubArgs[1]).intValue();
            return VirtualActivityManager.get().dispatch(VirtualClient.getInst().getVirtualClientPkgName(), intValue, intValue1);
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
            if (i % 2 != 0) {
                iInterface = (IInterface) stubArgs[1];
            } else {
                iInterface = (IInterface) stubArgs[0];
            }
            // A null sender also yields -1. A known sender yields the uid that UidService gives
            // for its owner.
            if (iInterface == null) {
                return -1;
            }
            IntentSenderData data = VirtualActivityManager.get().getIntentSender(iInterface.asBinder());
            if (data != null) {
                int i2 = seed + 107;
                state = i2 % 128;
                int i3 = i2 % 2;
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
}
