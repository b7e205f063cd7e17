package com.calvitia.sdk.client.hook.service.am;

import android.app.ActivityManager;
import android.content.IIntentReceiver;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.LongSparseArray;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.internal.ActivityInfoFilter;
import com.calvitia.sdk.internal.ActivityManagerClient;
import com.calvitia.sdk.internal.MethodProxy;
import com.calvitia.sdk.internal.PackageClient;
import com.calvitia.sdk.internal.ServiceDispatcher;
import com.calvitia.sdk.internal.ThreadPools;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.ServiceProxyIntents;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityManager;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.BitmapUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

// Nested hook classes that rewrite intents, process lookups and task descriptions for ActivityManager calls.
public class ActivityManager_MethodHooks {

    public static class PackageNameHook extends MethodProxy {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Only a String in the last position is replaced with the host package name.
            int i = args.length - 1;
            if (args[i] instanceof String) {
                args[i] = HostContext.getPackageName();
            }
            MethodProxy.adjustArgs(args);
            return method.invoke(proxy, args);
        }
    }

    public static class BundleHook extends BaseBundleHook {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            return super.invoke(proxy, method, args);
        }
    }

    public static class VersionHook extends VersionFlagHook {
        @Override
        public int getVersionFlag() {
            // 1 on Q and later, 0 before.
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    public static class MethodInvoker extends MethodProxy {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            MethodProxy.normalizeArgs(args);
            return method.invoke(proxy, args);
        }
    }

    public static class StartActivityHook extends MethodProxy {
        public int argOffset = 0;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Slots are counted from argOffset. With 0 the intent is at 1, the resolved type at 2
            // and resultWho at 7; ActivityIntentHook's offset of 1 moves them to 2, 3 and 8.
            int intentIndex = argOffset + 1;
            int resolvedTypeIndex = argOffset + 2;
            int resultWhoIndex = argOffset + 6 + 1;

            // The args must hold a Boolean. Otherwise this is -1 and the unboxing below throws.
            int foregroundIndex = ArrayUtils.indexOfFirst(args, Boolean.class);
            // The copy keeps the caller's intent untouched. Only a non-null rewritten intent
            // replaces the slot.
            android.content.Intent originalIntent = new android.content.Intent((android.content.Intent) args[intentIndex]);
            String resolvedType = (String) args[resolvedTypeIndex];
            // setDataAndType keeps the data and adds the resolved type. setData alone would clear
            // the type.
            originalIntent.setDataAndType(originalIntent.getData(), resolvedType);

            prepareIntent(originalIntent);

            android.content.Intent rewrittenIntent = redirectIntent(originalIntent);
            // This runs even when redirectIntent returned null.
            ActivityManager_MethodHooks.onIntentResolved(((Boolean) args[foregroundIndex]).booleanValue(), rewrittenIntent);

            // With no rewritten intent the real call is never made, and the method returns 0.
            if (rewrittenIntent != null) {
                args[intentIndex] = rewrittenIntent;
                if (AndroidVersionCompat.isQ()) {
                    // From Q on, the first Bundle argument is cleared, but only for the c2dm
                    // RECEIVE action.
                    int resultToIndex = ArrayUtils.indexOfFirst(args, android.os.Bundle.class);
                    if (resultToIndex >= 0) {
                        String action = originalIntent.getAction();
                        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                            args[resultToIndex] = null;
                            AppLogger.e("handle for com.google.android.c2dm.intent.RECEIVE");
                        }
                    }
                }

                // The slot is cleared only when it holds a String or a String[]. Other values
                // stay.
                if ((args[resultWhoIndex] instanceof String) || (args[resultWhoIndex] instanceof String[])) {
                    args[resultWhoIndex] = null;
                }

                foregroundIndex = ArrayUtils.indexOfFirst(args, Boolean.class);
                // The flag is forced to false when ordering is not allowed and either the system
                // is below 14 or no IIntentReceiver argument is present.
                if (!ActivityManager_MethodHooks.isOrderedAllowed()
                        && (!SystemVersionUtils.isAbove14() || ArrayUtils.indexOfFirstPlus(args, IIntentReceiver.class) == -1)) {
                    args[foregroundIndex] = false;
                }
                MethodProxy.adjustArgs(args);
                // A failure of the real call is logged and swallowed. The caller then gets 0, the
                // same as when nothing was forwarded.
                try {
                    return method.invoke(proxy, args);
                } catch (Throwable r) {
                    AppLogger.w(r);
                }
            }
            return 0;
        }

        public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
            ActivityManager am = (ActivityManager) HostContext.getContext().getSystemService("activity");
            // The result is copied, so callers can change the list freely.
            return new ArrayList<>(am.getRunningAppProcesses());
        }

        public ActivityManager.RunningAppProcessInfo findProcess(String processName, int pid) {
            for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses()) {
                if (info.processName.equals(processName) && info.uid == pid) {
                    return info;
                }
            }
            return null;
        }

        private android.content.Intent fixFileUri(android.content.Intent intent) {
            android.net.Uri data;
            String encryptPath;
            String decrypt;
            File file;
            if (intent != null) {
                data = intent.getData();
                // The data is replaced only for a file URI whose path maps through
                // Native.ActionBar to an existing file. Otherwise the intent is returned as is.
                if (data != null && "file".equalsIgnoreCase(data.getScheme())
                        && (encryptPath = data.getPath()) != null
                        && (file = new File(decrypt = Native.ActionBar(encryptPath))).exists()) {
                    intent.setData(android.net.Uri.fromFile(file));
                }
            }
            return intent;
        }
    }

    public static class ActivityIntentHook extends StartActivityHook {
        public ActivityIntentHook() {
            argOffset = 1;
        }
    }

    public static class BindServiceHook extends MethodProxy {
        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            android.content.Intent proxyIntent = null;
            try {
                // Expected order is ComponentName, token, int id.
                android.content.ComponentName name = (android.content.ComponentName) args[0];
                android.os.IBinder token = (android.os.IBinder) args[1];
                int id = (int) args[2];
                ServiceInfo info = PackageClient.get().getServiceInfo(name, 0);

                // An unknown service from the host package goes to the real call. Any other
                // unknown service reports false.
                if (info == null) {
                    if (MethodProxy.isHostPackage(name.getPackageName())) {
                        return method.invoke(proxy, args);
                    }
                    return false;
                }
                int processId = ActivityManagerClient.get().initProcess(info.packageName, info.processName);
                // -1 means the process could not be started.
                if (processId != -1) {
                    proxyIntent = ServiceProxyIntents.create(processId, info, name, 0, id, token);
                    ServiceDispatcher.get().dispatch(proxyIntent);
                    // Success is reported after dispatch, without calling the original method.
                    return true;
                } else {
                    AppLogger.e("failed to initProcess when stopServiceToken");
                    return false;
                }
            } catch (Exception e) {
                // Any failure in this path yields false.
                AppLogger.e(e);
            }
            return false;
        }
    }

    public static class SetTaskDescriptionHook extends MethodProxy {
        private ExecutorService executor;

        // Moves the work to a worker thread when the preloaded drawables of the resources were replaced.
        private void runWithPreloadCheck(android.app.Application app, ActivityInfo activityInfo, Runnable action) {
            if (app == null) {
                action.run();
                return;
            }
            try {
                LongSparseArray<?>[] preloadedDrawables = (LongSparseArray<?>[]) RefHelper.getObjectField(RefHelper.getObjectField(app.getResources(), "mResourcesImpl"), "sPreloadedDrawables");
                // The work moves to the worker thread only when the first element's class name is
                // not exactly LongSparseArray. A null or empty array runs inline.
                if (preloadedDrawables != null && preloadedDrawables.length > 0 && !LongSparseArray.class.getName().equals(preloadedDrawables[0].getClass().getName())) {
                    getExecutor().execute(action);
                    AppLogger.d("SetTaskDescription child thread execute ");
                } else {
                    action.run();
                }
            } catch (Throwable throwable) {
                action.run();
                return;
            }
        }

        private static void applyTaskDescription(android.app.Application application, ActivityManager.TaskDescription taskDesc, ActivityInfo info, android.graphics.Bitmap icon, Object[] args, Method method, Object proxy) {
            // With no application the description is forwarded unchanged.
            if (application != null) {
                try {
                    CharSequence label = taskDesc.getLabel();
                    if (label == null && info != null && !ActivityInfoFilter.shouldIgnore(info)) {
                        label = info.loadLabel(application.getPackageManager());
                    }
                    // An empty activity label falls back to the application label. The label is
                    // set only if one was found.
                    if (TextUtils.isEmpty(label)) {
                        label = application.getApplicationInfo().loadLabel(application.getPackageManager());
                    }
                    if (label != null) {
                        Ref_ActivityManager.TaskDescription.setLabel.invoke(taskDesc, label.toString());
                    }
                } catch (Exception e) {
                    AppLogger.w(e);
                }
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
                            // From R on the icon is set as an Icon, and before that as a Bitmap.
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
            args[1] = taskDesc;
            try {
                // Errors are only printed, because this can run off the calling thread.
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
                // The icon is captured before any change, so only a description that came without
                // an icon gets one filled in.
                android.graphics.Bitmap icon = taskDesc.getIcon();
                ActivityInfo info = ActivityManagerClient.get().getActivityInfo(token);
                android.app.Application application = VirtualClient.getInst().getApplication();
                // This may run now or later on the worker thread. The hook's return value never
                // reflects the real call's outcome.
                runWithPreloadCheck(application, info, () -> applyTaskDescription(application, taskDesc, info, icon, args, method, proxy));
            } catch (Throwable e) {
                AppLogger.e(e);
            }
            // Always null, whether the real call ran inline, is queued, or failed.
            return null;
        }

        /**
         * Created on first use, one per hook instance.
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
}
