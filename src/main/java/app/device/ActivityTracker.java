/*
 * Locates the app's own Activity instances by reading the main thread's internal activity table
 * through reflection, and reports whether the app is in front. The lookups share one path: get the
 * ActivityThread, read its mActivities map, then read each record's "activity", "paused" or
 * "intent" field. The top-activity finders first take the class name at the top of the newest task
 * from the activity manager, then match it against record intents. No state is kept, so each call
 * reads the live tables.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import log.Logger2;
import app.prefs2.SdkEnvironment;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import lombok.SneakyThrows;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以用来获取当前进程最顶层正在显示的Activity
 */
public class ActivityTracker {

    /**
     * Returns null when currentActivityThread yields null; the map's values are internal record
     * objects whose fields callers read reflectively.
     */
    public static Map getActivities() {
        // 获取主线程对象
        Object activityThread = ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
        if (activityThread == null) {
            return null;
        }
        // 获取ActivityThread里面原先的 mActivities变量
        return (Map) ReflectUtil.getFieldValue(activityThread, "mActivities");
    }

    /**
     * Reaches the same table through the Application's mLoadedApk and that object's
     * mActivityThread. Returns the first activity whose runtime class name equals className
     * exactly.
     */
    public static Activity findActivityByName(String className) {
        if(TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Application applicationContext =  SdkEnvironment.getInstance().getApplication();
            Object loadedApk = ReflectUtil.findField(Application.class, "mLoadedApk").get(applicationContext);
            Object mainThread = ReflectUtil.findField(loadedApk.getClass(), "mActivityThread").get(loadedApk);
            Object mActivities = ReflectUtil.findField(mainThread.getClass(), "mActivities").get(mainThread);
            // Only ArrayMap or HashMap tables are searched; any other map type falls through to
            // the null result.
            if("android.util.ArrayMap".equals(mActivities.getClass().getName())){
                Map  map = (Map)mActivities;
                if(map.values().size() ==0) {
                    return null;
                }
                Object[] activities = map.values().toArray();
                // Records are taken in map order, so with two live instances of one class the
                // first one found wins; a null activity fails instanceof and is skipped.
                for(Object activityRecord : activities) {
                    Object activity = ReflectUtil.findField(activityRecord.getClass(), "activity").get(activityRecord);
                    if(activity instanceof Activity) {
                        if(className.equals(activity.getClass().getName())) {
                            return (Activity) activity;
                        }
                    }
                }
            }
            else if(mActivities instanceof HashMap) {
                HashMap map = (HashMap)mActivities;
                if(map.values().size() ==0) {
                    return null;
                }
                Object[] activities = map.values().toArray();
                for(Object activityRecord : activities) {
                    Object activity = ReflectUtil.findField(activityRecord.getClass(), "activity").get(activityRecord);
                    if(activity instanceof Activity) {
                        if(className.equals(activity.getClass().getName())) {
                            return (Activity) activity;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflective failure, including a null link in the field chain, is logged and
            // yields null.
            Logger2.warn(e);
        }
        return null;
    }

    /**
     * 反射获取 topActivity
     */
    public static Activity getResumedActivity() {
        // Returns the activity of the first record in map order whose "paused" flag is false.
        // Fields come from getDeclaredField on the record's own class, so a field declared only in
        // a superclass throws and the result is null.
        try {
            Activity currentActivity = null;
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    currentActivity = (Activity) activityField.get(activityRecord);
                    return currentActivity;
                }
            }
        } catch (Exception e) {
            Logger2.warn(e);
        }
        return null;
    }

    /**
     * Matches on the component class of each record's intent, not on the activity object's class.
     * This body has no try block, so an exception raised while scanning reaches the caller.
     */
    public static Activity findTopActivity() {
        // 获取当前正在显示的Activity对应的类
        String topActivityClassName = getTopActivityClassName(SdkEnvironment.getInstance().getApplication());
        // 为了防止没有activity在前台显示，出现空指针
        if (topActivityClassName == null || topActivityClassName.length() == 0) {
            // getTopActivityClassName returns an empty string when its query fails, so empty and
            // null both mean no top class is known.
            return null;
        }

        // 获取AMS 原本映射的所有Activity
        Map activities = getActivities();
        if (activities == null) {
            return null;
        }

        // 逐个查找与栈顶类名相同的Activity记录
        for (Object activityClientRecord : activities.values()) {
            // "intent"是Activity对应的intent变量
            Intent intent = (Intent) ReflectUtil.getFieldValue(activityClientRecord, "intent");

            // className是当前正在显示的Activity
            if (intent != null && topActivityClassName.equals(intent.getComponent().getClassName())) {
                // activity是当前正在显示的Activity
                return (Activity) ReflectUtil.getFieldValue(activityClientRecord, "activity");
            }
        }

        // 没有找到对应的Activity
        return null;
    }

    /**
     * Same matching as findTopActivity, but with the caller's context and every step inside a try
     * block. Example: a top class "a.Main" and a record whose intent targets "a.Main" return that
     * record's activity; a top task from another app matches nothing and gives null.
     */
    public static Activity findTopActivityWithContext(Context context) {
        try {
            String topActivityClassName = getTopActivityClassName(context);
            if (topActivityClassName == null || topActivityClassName.length() == 0) {
                return null;
            }
            Object activityThread = ReflectUtil.invokeStaticMethod("android.app.ActivityThread", "currentActivityThread");
            if (activityThread == null) {
                return null;
            }
            Map activities = (Map) ReflectUtil.getFieldValue(activityThread, "mActivities");
            if (activities == null) {
                return null;
            }
            for (Object activityClientRecord : activities.values()) {
                Intent intent = (Intent) ReflectUtil.getFieldValue(activityClientRecord, "intent");

                if (intent != null && topActivityClassName.equals(intent.getComponent().getClassName())) {
                    return (Activity) ReflectUtil.getFieldValue(activityClientRecord, "activity");
                }
            }
        }catch (Exception e) {

            Logger2.warn(e);
        }
        return null;
    }

    @SneakyThrows
    public static ComponentName findTopComponent(Context context) {
        final String packageName = context.getPackageName();

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppOnForeground = false;
        List<RunningAppProcessInfo> processes = (List<RunningAppProcessInfo>)PrivacyApiDelegate.delegate(am, "getRunningAppProcesses"
                , new Object[0]);
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                // The loop stops at the process whose name equals the package, so differently
                // named processes of the app are ignored.
                if (packageName.equals(process.processName)) {
                    isAppOnForeground = process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    break;
                }
            }
        }

        if (isAppOnForeground) {
            // Requests one task, the newest. With package "a.b" in front, a top activity
            // "a.b/.Main" is returned, while one from "c.d" gives null.
            List<RunningTaskInfo> tasks = (List<RunningTaskInfo>)PrivacyApiDelegate.delegate(am, "getRunningTasks", new Object[]{1}
            );
            if (null != tasks && tasks.size() > 0) {
                RunningTaskInfo taskInfo = tasks.get(0);
                if (null != taskInfo) {
                    if (null != taskInfo.topActivity && TextUtils.equals(packageName, taskInfo.topActivity.getPackageName())) {
                        return taskInfo.topActivity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the newest task's top class name whatever app owns it, or "" on any Throwable. An
     * empty list or a null topActivity throws inside the try and so also yields "".
     */
    private static String getTopActivityClassName(Context context) {
        // 初始化返回参数
        String topActivityClassName = "";
        try {
            // 获取系统ActivityManager对象，该对象负责处理所有Activity以及进程的活动情况
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取栈顶的task，一个应用程序可能对应多个task，每一个task对应应用内的一个Activity栈
            // 1 表示只获取最近的一个Task
            List<ActivityManager.RunningTaskInfo> tasks = (List<ActivityManager.RunningTaskInfo>)PrivacyApiDelegate.delegate(activityManager, "getRunningTasks", new Object[]{
                                1
                        }
            );
            if (tasks != null) {
                // 只获取了1各Task的第一个(栈顶)元素
                ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
                // 获取当前栈顶的Activity
                ComponentName topActivity = runningTaskInfo.topActivity;
                topActivityClassName = topActivity.getClassName();
            }
        } catch (Throwable e) {
            Logger2.warn(e);
        }
        return topActivityClassName;
    }

    /**
     * Exceptions thrown by findTopComponent propagate to the caller.
     */
    public static boolean isInForeground(Context context) {
        return findTopComponent(context) != null;
    }
}
