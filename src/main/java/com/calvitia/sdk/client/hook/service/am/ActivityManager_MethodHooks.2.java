package com.calvitia.sdk.client.hook.service.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.ContextConstants;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.core.MethodHook;
import com.calvitia.sdk.core.SdkConfigManager;
import com.calvitia.sdk.core.VirtualActivityManager;
import com.calvitia.sdk.core.VirtualPackageManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.ProxyRuntime;
import com.calvitia.sdk.proxy.ShortcutHandleActivity;
import com.calvitia.sdk.utils.BitmapUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import java.lang.reflect.Method;

/**
 * Hook handlers for activity manager calls made by a virtual app, rewriting arguments and intents
 * so that the calls carry the host's identity.
 */
public class ActivityManager_MethodHooks {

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
            if (i2 % 2 == 0) {
                return result;
            }
            throw null;
        }
    }

    /**
     * Differs from ShortcutHook only by setting enabled to 1.
     */
    public static class EnabledShortcutHook extends ShortcutHook {
        public EnabledShortcutHook() {
            enabled = 1;
        }
    }

    public static class PackageNameHook extends MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed;
            int i1 = i + 113;
            state = i1 % 128;
            // The last argument is read without a length check, so a call with no arguments fails
            // with an index error rather than being forwarded.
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

    public static class ViewTreeCallHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 33;
            state = i % 128;
            // The arguments are fixed by position: package at 0, pid at 1 and uid at 2; a null pid
            // or uid fails on unboxing.
            String hostPkg = (String) args[0];
            int originPid = (Integer) args[1];
            int originUid = (Integer) args[2];
            // The real method is never invoked; the result comes only from checkAccess, with the
            // virtual client's package as the fourth argument.
            Integer result = VirtualActivityManager.get()
                    .checkAccess(hostPkg, originPid, originUid, VirtualClient.getInst().getVirtualClientPkgName());
            int i2 = state + 35;
            seed = i2 % 128;
            return result;
        }
    }

    public static class BinderHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed;
            int i1 = (i & 0x6d) + (i | 0x6d);
            state = i1 % 128;
            // A null interface skips the release, but the call is still forwarded.
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                i += 17;
                state = i % 128;
                IBinder binder = iInterface.asBinder();
                // The binder is released in the virtual activity manager before the real call
                // runs.
                VirtualActivityManager.get().releaseBinder(binder);
                int i4 = state;
                int i5 = ((i4 | 7) << 1) - (i4 ^ 7);
                seed = i5 % 128;
            }
            return method.invoke(proxy, args);
        }
    }

    public static class AndroidQHook extends ArgIndexHook {
        private static int state;
        private static int seed = 1;

        @Override
        public int getIndex() {
            int i = seed + 11;
            state = i % 128;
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

    public static class ProxyInvokeHook extends MethodHook {
        private static int seed = 1;
        private static int state;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = seed + 15;
            state = i % 128;
            // Arguments are prepared in place before the real method is invoked with the same
            // array.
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

    public static class ServiceLookupHook extends MethodHook {
        private static int state;
        private static int seed = 1;

        @Override
        public Object call(Object proxy, Method method, Object... args) throws Throwable {
            int i = state + 123;
            seed = i % 128;
            IBinder token = (IBinder) args[0];
            // A component the virtual activity manager knows for this token takes precedence. Only
            // an unknown token falls through to the real method.
            android.content.ComponentName componentName = VirtualActivityManager.get().getComponentForToken(token);
            if (componentName == null) {
                int i2 = state + 23;
                seed = i2 % 128;
                if (i2 % 2 != 0) {
                    return method.invoke(proxy, args);
                }
                method.invoke(proxy, args);
                throw null;
            }
            return componentName;
        }
    }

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
         * Replaces EXTRA_SHORTCUT_INTENT with a host-package intent carrying SHORTCUT_ACTION, the
         * original intent, its URI form and the user id, so that a tap on the shortcut reaches the
         * host. A missing extra, or a target the host package manager cannot resolve, leaves the
         * intent unchanged.
         */
        private Intent wrapShortcutIntent(Intent intent) {
            Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (shortcutIntent != null) {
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
                    intent.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);

                    // The icon resource is read from the outer intent, which still holds it after
                    // the shortcut extra was swapped.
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
                                // The drawable is looked up in the resources of the package the
                                // shortcut resolves to, not in iconResource.packageName.
                                Resources resources = VirtualClient.getInst().getResources(pkgName);
                                int id = resources.getIdentifier(iconResource.resourceName, "drawable", pkgName);
                                // getIdentifier returns 0 when no drawable has that name, so the
                                // resource extra is then kept as it is.
                                if (id > 0) {
                                    int i2 = state + 87;
                                    seed = i2 % 128;
                                    Bitmap bitmap = BitmapUtils.drawableToBitmap(resources.getDrawable(id));
                                    if (i2 % 2 == 0) {
                                        divideByZero = true;
                                    } else if (bitmap != null) {
                                        // The resource extra is dropped so that the launcher uses
                                        // the bitmap instead of looking up a name in a package it
                                        // may not know.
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
         * Used for uninstall requests. The shortcut extra becomes an explicit intent to
         * ShortcutHandleActivity that carries only the URI form of the original. An unresolvable
         * or missing target leaves the request untouched.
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
            try {
                if (!VirtualPackageManager.get().isBadgeEnabled(VirtualClient.getInst().getVirtualClientPkgName())) {
                    return;
                }
                String action = intent.getAction();
                int badgeNumber = 0;
                String badgeTitle = null;
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(action)) {
                    if (intent.hasExtra("badge_count")) {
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
                String hostLauncherClass = HostPackageManager.get().getLaunchIntentForPackage(HostContext.getPackageName()).getComponent().getClassName();
                Bundle extras = new Bundle();
                extras.putString("package", HostContext.getPackageName());
                extras.putString("class", hostLauncherClass);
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
         * Rewrites a broadcast intent sent by a virtual app. Create and install shortcut actions
         * go to wrapShortcutIntent, uninstall actions are rewritten in place, push-message and
         * media-scan intents get their own handling, and everything else is wrapped by
         * proxyBroadcastIntent with the current user id.
         */
        public Intent proxyIntent(Intent intent) {
            String action = intent.getAction();
            boolean isCreateShortcut = "android.intent.action.CREATE_SHORTCUT".equals(action);
            if (!isCreateShortcut) {
                int i = seed + 67;
                state = i % 128;
                boolean isInstallShortcut = "com.android.launcher.action.INSTALL_SHORTCUT".equals(action);
                if (!isInstallShortcut && !"com.aliyun.homeshell.action.INSTALL_SHORTCUT".equals(action)) {
                    // Both launcher variants of the uninstall action are handled alike.
                    if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(action)
                            || "com.aliyun.homeshell.action.UNINSTALL_SHORTCUT".equals(action)) {
                        rewriteShortcutTarget(intent);
                        return intent;
                    }
                    if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                        int i3 = state + 111;
                        seed = i3 % 128;
                        // A push-message intent with no package skips the process start and falls
                        // through to the component and default handling below.
                        if (intent.getPackage() != null) {
                            ProviderInfo providerInfo = new ProviderInfo();
                            // Starts the target package's process when it is not running yet
                            try {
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
                            // The proxied broadcast is addressed to the package returned by
                            // getTargetPackage for the original package, not to that package
                            // itself.
                            newIntent.setPackage(VirtualPackageManager.get().getTargetPackage(intent.getPackage()));
                            return newIntent;
                        }
                    }
                    if ("android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(action)) {
                        return handleMediaScanIntent(intent);
                    }
                    if (intent.getComponent() != null) {
                        try {
                            // A null result for an unknown component skips the process start, and
                            // the intent is still proxied below.
                            ActivityInfo activityInfo = VirtualPackageManager.get().getActivityInfo(intent.getComponent(), 0);
                            if (activityInfo != null
                                    && getRunningAppProcess(activityInfo.processName, VirtualClient.getInst().getVirtualClientUid()) == null) {
                                int i3 = state + 41;
                                seed = i3 % 128;
                                if (i3 % 2 != 0) {
                                    // No start is needed when the component runs in the calling
                                    // client's own process.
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
                    return ComponentUtils.proxyBroadcastIntent(intent, ProxyRuntime.getUserId());
                }
            }
            // Returns null for create and install shortcut actions when the SDK config disallows
            // shortcuts.
            return SdkConfigManager.get().getConfig().isAllowCreateShortcut() ? wrapShortcutIntent(intent) : null;
        }
    }
}
