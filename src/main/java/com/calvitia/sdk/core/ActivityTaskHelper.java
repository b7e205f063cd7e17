/*
 * Sets an activity's recents-screen task description and applies a few window attributes from its
 * theme. applyTaskDescription picks a label and icon through getLabel and getIcon. Those two skip
 * the activity's own resources when hasSharedTaskAffinity reports that its task affinity matches
 * the application's, and then fall back to application-level values. applyWindowAttributes
 * overwrites the activity's referrer field by reflection and then reads the theme's Window
 * attributes. Each public method catches its own failures and only logs them, so callers never see
 * an exception.
 */
package com.calvitia.sdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.manager.PackageManagerProxy;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.com.android.internal.Ref_R;
import com.calvitia.sdk.utils.BitmapUtils;

/**
 * Holds only static helpers; the private constructor blocks instantiation.
 */
public final class ActivityTaskHelper {
    private static String getLabel(ActivityInfo activityInfo, ApplicationInfo applicationInfo, PackageManager packageManager) {
        String activityLabel;
        try {
            // A shared affinity, for example "com.example" on both the activity and the app, skips
            // the activity label so that the application label names the task.
            if (activityInfo == null || hasSharedTaskAffinity(activityInfo)) {
                activityLabel = null;
            } else {
                activityLabel = activityInfo.loadLabel(packageManager).toString();
            }
            // An empty or null activity label falls back to the application label; any exception,
            // including one from a null applicationInfo, gives null.
            return !TextUtils.isEmpty(activityLabel) ? activityLabel : applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }

    private static Drawable getIcon(ActivityInfo activityInfo, ApplicationInfo applicationInfo, PackageManager packageManager) {
        Drawable drawable;
        try {
            if (activityInfo == null || hasSharedTaskAffinity(activityInfo)) {
                drawable = null;
            } else {
                drawable = activityInfo.loadIcon(packageManager);
            }
            // Uses the same fallback as getLabel: a null activity icon is replaced by the
            // application icon.
            return drawable != null ? drawable : applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }

    public static void applyTaskDescription(Activity activity) {
        try {
            Context baseContext = activity.getBaseContext();
            if (Build.VERSION.SDK_INT >= 21) {
                Intent intent = activity.getIntent();
                ApplicationInfo applicationInfo = baseContext.getApplicationInfo();
                PackageManager packageManager = activity.getPackageManager();
                activity.getComponentName();
                // The ActivityInfo is read from the activity's private field by reflection; if it
                // is null, both label and icon come from the application alone.
                ActivityInfo activityInfo = Ref_Activity.mActivityInfo.get(activity);
                String label = getLabel(activityInfo, applicationInfo, packageManager);
                Drawable icon = getIcon(activityInfo, applicationInfo, packageManager);
                // Only the root activity of its task, with a non-null intent, sets the
                // description, and only when there is a label or an icon to show; the icon is
                // turned into a bitmap because TaskDescription takes a Bitmap.
                if (intent != null && activity.isTaskRoot() && (!TextUtils.isEmpty(label) || icon != null)) {
                    activity.setTaskDescription(new ActivityManager.TaskDescription(label, BitmapUtils.drawableToBitmap(icon)));
                }
            }
        } catch (Throwable th) {
            AppLogger.w(th);
        }
    }

    /**
     * True only when the activity's task affinity is non-empty and equal to the application's task
     * affinity as returned by PackageManagerProxy. A missing application or any failure gives
     * false.
     */
    public static boolean hasSharedTaskAffinity(ActivityInfo activityInfo) {
        if (activityInfo == null) {
            return false;
        }
        try {
            String taskAffinity = activityInfo.taskAffinity;
            ApplicationInfo applicationInfo = PackageManagerProxy.getInstance().getApplicationInfo(activityInfo.packageName, 0);
            if (applicationInfo == null) {
                return false;
            }
            String appTaskAffinity = applicationInfo.taskAffinity;
            if (TextUtils.isEmpty(taskAffinity) || !taskAffinity.equals(appTaskAffinity)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public static void applyWindowAttributes(Activity activity) {
        try {
            // Sets the private referrer field to the activity's own package; this try is separate,
            // so a failure here does not stop the window attributes below.
            RefHelper.setObjectField(activity, "mReferrer", activity.getPackageName());
        } catch (Throwable th) {
            AppLogger.w(th);
        }
        try {
            // Reads the activity theme against the internal Window styleable array; its index
            // constants are also fetched by reflection.
            TypedArray obtainStyledAttributes = activity.obtainStyledAttributes(Ref_R.styleable.Window.get());
            if (obtainStyledAttributes != null) {
                try {
                    if (obtainStyledAttributes.getBoolean(Ref_R.styleable.Window_windowShowWallpaper.get(), false)) {
                        // A true windowShowWallpaper makes the current wallpaper drawable the
                        // window background.
                        activity.getWindow().setBackgroundDrawable(WallpaperManager.getInstance(activity).getDrawable());
                    }
                    if (obtainStyledAttributes.getBoolean(Ref_R.styleable.Window_windowFullscreen.get(), false)) {
                        // A true windowFullscreen adds the window flag value 1024 to the
                        // activity's window.
                        activity.getWindow().addFlags(1024);
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even when a getBoolean or window
                    // call throws.
                    obtainStyledAttributes.recycle();
                }
            }
        } catch (Throwable th2) {
            AppLogger.w(th2);
        }
    }

    private ActivityTaskHelper() {
    }
}
