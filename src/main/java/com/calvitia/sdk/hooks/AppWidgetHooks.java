/*
 * Method hooks for app-widget calls made from inside the virtual client. Most of them pass
 * straight through to MethodHook.call. WidgetPreviewHook rewrites the arguments so the system sees
 * the host's AppWidgetProxyReceiver as the provider, and it attaches a preview built from the
 * guest provider's meta-data. SafeCallHook, LoggingHook and EmptyArrayHook turn a failure, or the
 * whole call, into an empty or null result. InvokeHook skips MethodHook.call and invokes the
 * reflected method directly.
 */
package com.calvitia.sdk.hooks;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.calvitia.sdk.R;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.receiver.AppWidgetProxyReceiver;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.manager.VirtualPackageManager;
import com.calvitia.sdk.reflect.android.widget.Ref_RemoteViews;
import com.calvitia.sdk.utils.BitmapUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppWidgetHooks {
    /**
     * Adds nothing to MethodHook, so the call goes through the base handling unchanged.
     */
    public static class ProxyHook extends MethodHook {
        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return super.call(receiver, method, args);
        }
    }

    /**
     * Expects args[1] to be the guest provider's ComponentName and args[2] to be an options Bundle
     * or null.
     */
    public static class WidgetPreviewHook extends MethodHook {

        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            try {
                ComponentName oriComponent = (ComponentName) args[1];
                Bundle oriOptions = (Bundle) args[2];
                // A fresh Bundle is created so a preview can be added to it, but it replaces
                // args[2] only when a preview is actually built, so a null option stays null
                // otherwise.
                if (oriOptions == null) {
                    oriOptions = new Bundle();
                }
                // GET_META_DATA is needed because the provider description is read from the
                // receiver's meta-data entry on the next step.
                ActivityInfo activityInfo = VirtualPackageManager.get().getActivityInfo(oriComponent, PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    Context appContext = VirtualClient.getInst().getApplication();
                    AppWidgetProviderInfo appWidgetProviderInfo = WidgetHelper.getAppWidgetProviderInfo(appContext, activityInfo, "android.appwidget.provider");
                    // A previewImage of 0 means there is no preview resource, so nothing is
                    // attached.
                    if (appWidgetProviderInfo != null && appWidgetProviderInfo.previewImage != 0) {
                        // The resource id belongs to the guest app, so it is resolved through the
                        // virtual client application's resources rather than the host's.
                        Drawable previewImageDrawable = appContext.getResources().getDrawable(appWidgetProviderInfo.previewImage);
                        Bitmap previewBitmap = BitmapUtils.toBitmap(previewImageDrawable);
                        // The RemoteViews must name the host package because the layout and image
                        // view ids come from the SDK's own R class.
                        RemoteViews previewRemoteViews = new RemoteViews(HostContext.getPackageName(), R.layout.app_widget_proxy);
                        previewRemoteViews.setImageViewBitmap(R.id.iv_widget_preview, previewBitmap);
                        oriOptions.putParcelable("appWidgetPreview", previewRemoteViews);
                        args[2] = oriOptions;
                    }
                }
                // Runs whether or not a preview was found. If anything above throws, this step is
                // skipped and the original component is passed on.
                args[1] = new ComponentName(HostContext.getPackageName(), AppWidgetProxyReceiver.class.getName());
            } catch (Throwable e) {
                // The failure is only logged as a warning, and the call still goes ahead with
                // whatever args were changed before the exception.
                AppLogger.w(e);
            }
            return super.call(receiver, method, args);
        }
    }

    /**
     * Same pass-through as ProxyHook.
     */
    public static class RethrowHook extends MethodHook {

        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return super.call(receiver, method, args);
        }
    }

    /**
     * Logs any failure of the underlying call at error level and does not rethrow it.
     */
    public static class SafeCallHook extends MethodHook {

        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            try {
                return super.call(receiver, method, args);
            } catch (Throwable e) {
                AppLogger.e(e);
                // On failure the caller gets an empty result instead of the exception: an empty
                // ParceledListSliceCompat on N and later, an empty int array before N.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return ParceledListSliceCompat.create(new ArrayList<>());
                } else {
                    return new int[0];
                }
            }
        }
    }

    public static class DelegateHook extends MethodHook {
        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return super.call(receiver, method, args);
        }
    }

    public static class ForwardHook extends MethodHook {
        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return super.call(receiver, method, args);
        }
    }

    /**
     * Bypasses MethodHook.call and invokes the method on the receiver with args as given, so an
     * exception from the target arrives wrapped in InvocationTargetException.
     */
    public static class InvokeHook extends MethodHook {
        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return method.invoke(receiver, args);
        }
    }

    /**
     * Like SafeCallHook, except that any failure yields null whatever the platform version.
     */
    public static class LoggingHook extends MethodHook {
        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            try {
                return super.call(receiver, method, args);
            } catch (Throwable e) {
                AppLogger.e(e);
                return null;
            }
        }
    }

    /**
     * Never calls through, so every call returns an empty int array regardless of receiver or
     * args.
     */
    public static class EmptyArrayHook extends MethodHook {

        @Override
        public Object call(Object receiver, Method method, Object[] args) throws Throwable {
            return new int[0];
        }
    }

    /**
     * Writes info into the RemoteViews' mApplication field through the reflection wrapper, and
     * ignores a null RemoteViews.
     */
    private static void setApplicationInfo(RemoteViews remoteViews, ApplicationInfo info) {
        if (remoteViews != null) {
            Ref_RemoteViews.mApplication.set(remoteViews, info);
        }
    }
}
