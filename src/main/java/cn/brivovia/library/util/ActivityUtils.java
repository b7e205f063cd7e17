/*
 * Locates this process's live Activity objects and this app's top task component, and toggles
 * window full-screen flags and orientation. Activity lookups read ActivityThread's private
 * mActivities map by reflection and inspect each record's intent, activity and paused fields.
 * getForegroundActivity and getTopActivity first take the top class name from getTopComponent,
 * which queries ActivityManager through PrivacyApiDelegate, then match that name against each
 * record's intent. The window helpers route any Context through unwrapActivity, and
 * enterFullScreen, exitFullScreen and setOrientation do nothing when no Activity is found. The
 * status-bar methods are aliases of the full-screen ones: hiding the bar sets FLAG_FULLSCREEN.
 */
package cn.brivovia.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import app.prefs2.SdkEnvironment;
import log.Logger;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityUtils {

    /**
     * Returns the mActivities map held by the current ActivityThread, whose values are the
     * per-activity records that getForegroundActivity scans; it is null when the reflective
     * currentActivityThread call yields null.
     */
    public static Map getActivityMap() {
        Map activities = null;
        Object activityThread = ReflectUtils.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
        if (null == activityThread) {
            return null;
        }
        activities = (Map) ReflectUtils.getFieldValue(activityThread, "mActivities");
        return activities;
    }

    /**
     * Looks for a record whose Activity's runtime class name equals className exactly. It reaches
     * mActivities through Application.mLoadedApk and LoadedApk.mActivityThread rather than
     * currentActivityThread. It returns null for an empty name, an empty map, a map that is
     * neither an ArrayMap nor a HashMap, no match, or any reflection failure, which is logged.
     */
    public static Activity findActivityByClassName(final String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Activity retActivity = null;
            Application app = SdkEnvironment.getInstance().getApplication();
            Field LoadedApkField = ReflectUtils.getDeclaredField(Application.class, "mLoadedApk");
            Object mLoadedApk = LoadedApkField.get(app);
            Field mActivityThreadField = ReflectUtils.getDeclaredField(mLoadedApk.getClass(), "mActivityThread");

            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Field mActivitiesField = ReflectUtils.getDeclaredField(mActivityThread.getClass(), "mActivities");
            Object mActivities = mActivitiesField.get(mActivityThread);

            // ArrayMap is recognised by class name; it is not a HashMap, so it never also enters
            // the branch below and at most one scan runs.
            if ("android.util.ArrayMap".equals(mActivities.getClass().getName())) {
                Map activitiesArrayList = (Map) mActivities;

                if (activitiesArrayList.values().size() == 0) {
                    return null;
                }
                Object[] recordObjects = activitiesArrayList.values().toArray();
                // The loop walks an array taken from values(), and the first matching Activity
                // wins; a record whose activity field is null fails the instanceof test and is
                // skipped.
                for (Object record : recordObjects) {
                    Field activityField = ReflectUtils.getDeclaredField(record.getClass(), "activity");
                    Object activityObj = activityField.get(record);
                    if (activityObj instanceof Activity) {
                        Activity activityRecord = (Activity) activityObj;
                        if (className.equals(activityRecord.getClass().getName())) {
                            retActivity = activityRecord;
                            break;
                        }
                    }
                }


            }
            // A HashMap-backed map gets the same first-match scan as the ArrayMap branch.
            if (mActivities instanceof HashMap) {
                HashMap activitiesArrayList = (HashMap) mActivities;

                if (activitiesArrayList.values().size() == 0) {
                    return null;
                }
                Object[] recordObjects = activitiesArrayList.values().toArray();
                for (Object record : recordObjects) {
                    Field activityField = ReflectUtils.getDeclaredField(record.getClass(), "activity");
                    Object activityObj = activityField.get(record);
                    if (activityObj instanceof Activity) {
                        Activity activityRecord = (Activity) activityObj;
                        if (className.equals(activityRecord.getClass().getName())) {
                            retActivity = activityRecord;
                            break;
                        }
                    }
                }

            }
            return retActivity;
        } catch (Exception e) {
            Logger.warn(e);
        }
        return null;
    }

    /**
     * Returns the Activity of the first record, in the map's iteration order, whose paused flag is
     * false; when several are unpaused, only that first one is returned. It returns null when
     * every record is paused, the map is empty, or reflection throws (logged).
     */
    public static Activity getResumedActivity() {
        Activity activity = null;
        try {
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMtd = activityThreadCls.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMtd.invoke(null);
            Field mActivitiesFld = activityThreadCls.getDeclaredField("mActivities");
            mActivitiesFld.setAccessible(true);

            Map mActivities = (Map) mActivitiesFld.get(currentActivityThread);
            for (Object activityRecord : mActivities.values()) {
                Class<?> activityRecordCls = activityRecord.getClass();
                Field pausedFld = activityRecordCls.getDeclaredField("paused");
                pausedFld.setAccessible(true);
                if (!pausedFld.getBoolean(activityRecord)) {
                    Field activityFld = activityRecordCls.getDeclaredField("activity");
                    activityFld.setAccessible(true);
                    activity = (Activity) activityFld.get(activityRecord);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        return activity;
    }


    /**
     * Returns Configuration.orientation for the context's current resources, e.g.
     * ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getScreenOrientation(Context ctx) {
        Configuration cfg = ctx.getResources().getConfiguration();
        return cfg.orientation;
    }

    /**
     * @return 能处理该intent的其他系统应用包名
     */
    public static String getResolvingPackageName(Context context, Intent intent) {
        // Returns the package of the first resolved activity, in queryIntentActivities order, that
        // is outside this app and has the system flag. Comparing with 1 works because FLAG_SYSTEM
        // is bit 0. The result is null when nothing qualifies or the query throws.
        try {
            String pkg = context.getPackageName();
            List<ResolveInfo> resolveInfors = context.getPackageManager().queryIntentActivities(intent, 0);
            if (null != resolveInfors) {
                for (ResolveInfo ri : resolveInfors) {
                    // Entries lacking activityInfo or its applicationInfo are skipped instead of
                    // aborting the scan.
                    if (null != ri && null != ri.activityInfo && null != ri.activityInfo.applicationInfo) {
                        if (!TextUtils.equals(pkg, ri.activityInfo.packageName) &&
                                1 == (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
                            return ri.activityInfo.packageName;
                        }
                    }
                }
            }

            return null;
        } catch (Exception e) {
            Logger.warn(e);
        }
        return null;
    }

    /**
     * Takes the top task's class name, using the SDK environment's Application, and matches it
     * against each record's launch intent component. The first matching record ends the scan. The
     * result is null when the app is not on top, the map is unavailable, or that record holds no
     * Activity.
     */
    public static Activity getForegroundActivity() {
        Activity activity = null;
        String foregroundClassName = getTopClassName(SdkEnvironment.getInstance().getApplication());
        if (null == foregroundClassName || foregroundClassName.length() == 0) {
            return activity;
        }
        Map activities = getActivityMap();
        if (null == activities) {
            return null;
        }
        Iterator itr = activities.values().iterator();
        while (itr.hasNext()) {
            Object activityRecord = itr.next(); // ActivityRecord
            Intent intent = (Intent) ReflectUtils.getFieldValue(activityRecord, "intent");
            // Records without an intent cannot be matched and are skipped.
            if (null == intent) {
                continue;
            }
            String componentClassName = intent.getComponent().getClassName();
            if (foregroundClassName.equals(componentClassName)) {
                Activity tempActivity = (Activity) ReflectUtils.getFieldValue(activityRecord, "activity");
                if (null != tempActivity) {
                    activity = tempActivity;
                }
                break;
            }
        }
        return activity;
    }

    /**
     * Performs the same lookup as getForegroundActivity, but reads ActivityThread directly, uses
     * the caller's context for the top-task query, and turns any exception (logged) into null.
     */
    public static Activity getTopActivity(Context context) {
        Activity activity = null;
        try {
            String foregroundClassName = getTopClassName(context);
            if (null == foregroundClassName || foregroundClassName.length() == 0) {
                return activity;
            }
            Map activities = null;
            Object activityThread = ReflectUtils.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
            if (null == activityThread) {
                return null;
            }
            activities = (Map) ReflectUtils.getFieldValue(activityThread, "mActivities");
            if (null == activities) {
                return null;
            }
            Iterator itr = activities.values().iterator();
            while (itr.hasNext()) {
                Object activityRecord = itr.next(); // ActivityRecord
                Intent intent = (Intent) ReflectUtils.getFieldValue(activityRecord, "intent");
                if (null == intent) {
                    continue;
                }
                String componentClassName = intent.getComponent().getClassName();
                if (foregroundClassName.equals(componentClassName)) {
                    activity = (Activity) ReflectUtils.getFieldValue(activityRecord, "activity");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
            return null;
        }
        return activity;
    }


    /**
     * Returns the top activity of the first running task, but only when the process named after
     * the package reports IMPORTANCE_FOREGROUND and that activity belongs to this package;
     * otherwise it returns null. Both ActivityManager calls go through PrivacyApiDelegate by
     * method name, and any Throwable, checked or not, is rethrown unchanged via sneakyThrow.
     */
    public static ComponentName getTopComponent(Context context) {
        try {
            String packageName = context.getPackageName();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            boolean isOnForeground = false;
            //判断当前应用是否处于前台。
            List<ActivityManager.RunningAppProcessInfo> processesInfo =
                    (List<ActivityManager.RunningAppProcessInfo>) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
            if (processesInfo != null) {
                // Only the first process whose name equals the package name is consulted; if there
                // is no such entry, isOnForeground stays false.
                for (ActivityManager.RunningAppProcessInfo processInfo : processesInfo) {
                    if (packageName.equals(processInfo.processName)) {
                        isOnForeground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        break;
                    }
                }
            }

            if (isOnForeground) {
                List<ActivityManager.RunningTaskInfo> taskInfo =
                        (List<ActivityManager.RunningTaskInfo>) PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{1});
                if (taskInfo != null && taskInfo.size() > 0) {
                    ActivityManager.RunningTaskInfo task = taskInfo.get(0);
                    if (null != task) {
                        ComponentName topActivity = task.topActivity;
                        if (null != topActivity && TextUtils.equals(packageName, topActivity.getPackageName())) {
                            return task.topActivity;
                        }
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the class name from getTopComponent's result, or null when this app is not in the
     * foreground.
     */
    public static String getTopClassName(Context context) {
        ComponentName topActivity = getTopComponent(context);
        if (null != topActivity) {
            return topActivity.getClassName();
        }
        return null;
    }


    /**
     * Clears FLAG_FORCE_NOT_FULLSCREEN before adding FLAG_FULLSCREEN, so the two opposing flags
     * are never left set together.
     */
    public static void enterFullScreen(Context context) {
        Activity activity = unwrapActivity(context);
        if (activity != null) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Resolves an explicit intent for pkgName/className. It returns true only when PackageManager
     * resolves it; an empty name or no match gives false without further work.
     */
    public static boolean isActivityInstalled(Context context, String pkgName, String className) {
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            intent.setClassName(pkgName, className);
            PackageManager pckMan = context.getPackageManager();
            ResolveInfo ri = pckMan.resolveActivity(intent, 0);
            if (ri != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用是否处于前台
     */
    public static boolean isAppOnTop(Context context) {
        // True exactly when getTopComponent finds a top activity of this package, so it shares
        // that method's foreground-process and task checks.
        return null != getTopComponent(context);
    }


    /**
     * True when the FLAG_FULLSCREEN bit is absent from the window attributes of the Activity
     * unwrapped from the context.
     */
    public static boolean isNotFullScreen(Context context) {
        Activity activity = unwrapActivity(context);
        Window window = activity.getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Follows getBaseContext down nested ContextWrappers until an Activity appears. For example, a
     * wrapper around an Activity yields that Activity, while an Application, whose base context is
     * not a wrapper, yields null.
     */
    public static Activity unwrapActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


    /**
     * A null or non-Activity context is ignored; otherwise the ActivityInfo.SCREEN_ORIENTATION_*
     * value is passed to setRequestedOrientation.
     */
    public static void setOrientation(Context context, int orientation) {
        if (context != null) {
            Activity activity = unwrapActivity(context);
            if (activity != null) {
                activity.setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * Mirrors enterFullScreen: it drops FLAG_FULLSCREEN, then sets FLAG_FORCE_NOT_FULLSCREEN.
     */
    public static void exitFullScreen(Context context) {
        Activity activity = unwrapActivity(context);
        if (activity != null) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public static int getRequestedOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static void setRequestedOrientation(Activity activity, int orientation) {
        // Going through setOrientation means a null activity is ignored instead of throwing.
        setOrientation(activity, orientation);
    }

    /** The status bar shows while the window is not full screen. */
    public static boolean isStatusBarVisible(Activity activity) {
        return isNotFullScreen(activity);
    }

    public static void showStatusBar(Activity activity) {
        exitFullScreen(activity);
    }

    public static void hideStatusBar(Activity activity) {
        enterFullScreen(activity);
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the erased cast does no runtime
        // check, so the original Throwable propagates without wrapping; the declared return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
