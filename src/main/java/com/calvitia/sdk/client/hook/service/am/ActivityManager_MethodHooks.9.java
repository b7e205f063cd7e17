package com.calvitia.sdk.client.hook.service.am;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.calvitia.sdk.application.IntentInterceptor;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.ActivityManagerCompat;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.Bundles;
import com.calvitia.sdk.context.HostActions;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.internal.ClientConfig;
import com.calvitia.sdk.internal.MethodHook;
import com.calvitia.sdk.internal.VirtualActivityManager;
import com.calvitia.sdk.internal.VirtualNotificationManager;
import com.calvitia.sdk.internal.VirtualPackageManager;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserEnvironment;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.ComponentUtils;
import com.calvitia.sdk.utils.ContentProviderProxyUtils;
import java.lang.reflect.Method;

public class ActivityManager_MethodHooks {

    public static class ApplicationInfoHook extends GenericHook {
    }

    /**
     * The arguments are read positionally: package, keepState, observer, userId. The call is
     * handled only by the virtual activity manager and never forwarded.
     */
    public static class ClearUserDataHook extends MethodHook {
        private static int counter;
        private static int checkValue = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            boolean keepState = (Boolean) args[1];
            IPackageDataObserver observer = (IPackageDataObserver) args[2];
            int userId = ((Number) args[3]).intValue();
            return VirtualActivityManager.get().clearApplicationUserData(packageName, keepState, observer, userId);
        }
    }

    /**
     * The arguments are rewritten in place by processArgs before the original method runs.
     */
    public static class PassThroughHook extends MethodHook {
        private static int counter = 1;
        private static int checkValue;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            MethodHook.processArgs(args);
            return method.invoke(proxy, args);
        }
    }

    public static class ActivityLauncherHook extends ActivityManager_MethodHooks.ActivityHook {
        public ActivityLauncherHook() {
            mode = 1;
        }
    }

    /**
     * The virtual client's package name is appended so the manager knows which client made the
     * call.
     */
    public static class PackageCallHook extends MethodHook {
        private static int counter = 1;
        private static int checkValue;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName = (String) args[0];
            int flags = ((Number) args[1]).intValue();
            int userId = ((Number) args[2]).intValue();
            return VirtualActivityManager.get().handlePackageCall(
                    packageName,
                    flags,
                    userId,
                    VirtualClient.getInst().getVirtualClientPkgName());
        }
    }

    /**
     * This behaves exactly like BaseIntentHook.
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
     * The binder is released from the virtual manager before the system call. A null first
     * argument skips the release but is still forwarded.
     */
    public static class BinderHook extends MethodHook {
        private static int counter = 1;
        private static int checkValue;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            IInterface intf = (IInterface) args[0];
            if (intf != null) {
                IBinder binder = intf.asBinder();
                VirtualActivityManager.get().releaseBinder(binder);
            }
            return method.invoke(proxy, args);
        }
    }

    public static class BaseIntentHook extends MethodHook {
        private static final String contentKey = "content";
        private static final String fileKey = "file";
        private static int counter;
        private static int checkValue = 1;
        // Placeholder for the string decoding key.
        public static int[] keys = new int[18];

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // Without an Intent argument the call is never forwarded to the system; it is refused
            // with START_FAILED.
            int intentIndex = ArrayUtils.indexOfObject(args, Intent.class, 1);
            if (intentIndex < 0) {
                return ActivityManagerCompat.START_FAILED;
            }
            final Intent sourceIntent = (Intent) args[intentIndex];
            // The copy receives every rewrite. args[intentIndex] still holds the caller's Intent
            // until a branch replaces it, so branches that forward without replacing it send the
            // original.
            Intent intent = new Intent(sourceIntent);
            int resultToIndex = ArrayUtils.indexOfObject(args, IBinder.class, 2);
            // This assumes the platform argument order: resolvedType right after the Intent, and
            // resultWho and requestCode right after resultTo.
            String resolvedType = (String) args[intentIndex + 1];
            intent.setDataAndType(intent.getData(), resolvedType);
            IBinder resultTo = resultToIndex >= 0 ? (IBinder) args[resultToIndex] : null;
            Bundle sourceExtras = (Bundle) ArrayUtils.getFirst(args, Bundle.class);
            String resultWho = null;
            int requestCode = 0;

            // Without a resultTo, resultWho stays null and requestCode stays 0. The later
            // "requestCode > 0" checks then never send a result.
            if (resultTo != null) {
                resultWho = (String) args[resultToIndex + 1];
                requestCode = (int) args[resultToIndex + 2];
            }

            final IntentInterceptor interceptor = ClientConfig.get().getIntentInterceptor();
            // Any exception from the interceptor is logged and swallowed, and the start continues
            // as if no interceptor were set. This also covers a failing forwarded call in the
            // permission branch.
            try {
                if (interceptor != null) {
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
                        // A null custom intent is not final; the generic onInterceptStartActivity
                        // check below still runs.
                        if (customIntent != null) {
                            args[intentIndex] = customIntent;
                            AppLogger.d("intercept REQUEST_PERMISSIONS -> " + customIntent);
                            return method.invoke(proxy, args);
                        }
                    }

                    // The result target goes into the bundle so the interceptor can answer the
                    // caller itself.
                    Bundle bundle = new Bundle();
                    bundle.putBinder("args_result_to", resultTo);
                    bundle.putString("args_result_who", resultWho);
                    bundle.putInt("args_request_code", requestCode);
                    // Any non-null value becomes the start result and skips all further handling.
                    Integer interceptResult = interceptor.onInterceptStartActivity(intent, bundle);
                    if (interceptResult != null) {
                        return interceptResult;
                    }
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }

            // This acts on the caller's Intent after the copy was taken. Its changes reach the
            // copy only through args, and only on paths that forward the original.
            preprocessIntent(sourceIntent);

            int targetUserId = UserEnvironment.getUserId();

            ComponentName componentName = intent.getComponent();
            // The account chooser is swapped for the host's proxy activity. Caller uid and package
            // extras are added only once the client is initialised.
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

            if (componentName != null) {
                // For this exact package and activity pair the start is suppressed and reported as
                // success (0).
                if ("com.facebook.orca".equals(componentName.getPackageName()) && "com.facebook.messaging.neue.nux.SmsTakeoverInterstitialNuxActivity".equals(componentName.getClassName())) {
                    return 0;
                }
            }

            // The calling package argument is replaced by the host package.
            if (AndroidVersionCompat.isR() && args[1] instanceof String) {
                args[1] = HostContext.getPackageName();
            } else {
                // The calling package is taken to sit immediately before the Intent.
                args[intentIndex - 1] = HostContext.getPackageName();
            }
            // Home intents are forwarded unchanged with the original Intent, skipping all virtual
            // resolution.
            if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
                return method.invoke(proxy, args);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Settings.ACTION_APP_NOTIFICATION_BUBBLE_SETTINGS.equals(intent.getAction())) {
                    String extraApp = intent.getStringExtra(Settings.EXTRA_APP_PACKAGE);
                    if (extraApp != null) {
                        extraApp = VirtualPackageManager.get().mapPackageName(extraApp);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, extraApp);
                    }
                    // -9999 marks an absent extra, so app_uid is rewritten only when the caller
                    // supplied one. It becomes the host uid of the mapped package, or the host's
                    // own uid when there is no package.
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
                    // The extras are rewritten only when they name the virtual client itself. The
                    // channel id is mapped unless the notification manager asks to keep it.
                    if (extraPkg != null && extraPkg.equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, HostContext.getPackageName());
                        String extraChannel = intent.getStringExtra(Settings.EXTRA_CHANNEL_ID);
                        if (!TextUtils.isEmpty(extraChannel) && !VirtualNotificationManager.get().shouldKeepChannelId(false)) {
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, VirtualNotificationManager.get().mapChannelId(extraChannel, extraPkg, false));
                        }
                    }
                }
            }

            // An implicit ADD_ACCOUNT is replaced by a fresh Intent to the host proxy. The
            // caller's extras are dropped and its identity travels in callerUid, callerPid and
            // androidPackageName.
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

            if (shouldStartOutside(intent, targetUserId)) {
                Intent redirectIntent = ComponentUtils.processOutsideIntent(targetUserId, new Intent(intent), null);
                args[intentIndex] = redirectIntent;
                return method.invoke(proxy, args);
            } else {
                if (Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction()) ||
                        (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType()))) {
                    if (handleInstallPackage(intent)) {
                        // A result goes back only for positive request codes. The caller still
                        // gets 0, even though nothing was launched.
                        if (resultTo != null && requestCode > 0) {
                            VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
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
                    // GET_CONTENT goes straight to the system only when the host can resolve it.
                    // Otherwise it falls through to the handling below.
                    if (HostPackageManager.get().resolveActivity(intent, 0) != null) {
                        return method.invoke(proxy, args);
                    }
                }
            }

            if (intent.getComponent() != null && TextUtils.equals(intent.getComponent().getPackageName(),
                    VirtualClient.getInst().getVirtualClientPkgName())) {

            } else {
                String packageName = intent.getPackage();
                boolean selfOrSystemIntent = false;

                // This is true only for an explicit package installed in the virtual environment.
                // An empty or absent package leaves it false.
                if (!TextUtils.isEmpty(packageName)) {
                    selfOrSystemIntent = VirtualPackageManager.get().isPackageInstalled(packageName);
                }

                // Implicit intents that need a chooser and name no installed package are shown
                // through the host's chooser activity. The extras carry the user id, the caller's
                // extras, resultWho, requestCode and the resultTo binder.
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
                    // This must run before setComponent and setAction below, so the nested Intent
                    // keeps the original target and action.
                    if (!redirectIntent.hasExtra("android.intent.extra.INTENT")) {
                        redirectIntent.putExtra("android.intent.extra.INTENT", new Intent(redirectIntent));
                    }
                    redirectIntent.setComponent(new ComponentName(MainPackageEnvironment.getServerHostPkgName(),
                            "com.calvitia.sdk.proxy.IntentChooserActivity"));
                    redirectIntent.setAction(null);
                    redirectIntent.putExtras(redirectBundle);
                    // This extra adjustment applies only when the virtual client is this one
                    // package.
                    if ("com.whatsapp".equals(VirtualClient.getInst().getVirtualClientPkgName())) {
                        adjustChooserIntent(redirectIntent, args);
                    }
                    return method.invoke(proxy, args);
                }
            }

            String packageName = intent.getPackage();
            // An explicit package missing from the virtual environment is always forwarded to the
            // system. Two tweaks come first: a new-task flag for one client and package pair, and
            // a proxied data URI for wallpaper cropping.
            if (packageName != null && !VirtualPackageManager.get().isPackageInstalled(packageName)) {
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
                // The default-SMS change request is not started; a result is sent and 0 returned.
                if (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(intent.getAction())) {
                    VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, resultToIndex);
                    return 0;
                }
            }

            // A non-null value means the special-intent handler fully handled the start.
            Object backListAnim = handleSpecialIntent(sourceIntent, proxy, method, args);
            if (backListAnim != null) {
                return backListAnim;
            }

            if (intent.getScheme() != null) {
                if (intent.getScheme().equals("package")) {
                    if (intent.getData() != null) {
                        // Settings screens addressed by a package: URI are pointed at the host
                        // package rather than the virtual one.
                        if (intent.getAction() != null && intent.getAction().startsWith("android.settings.")) {
                            intent.setData(Uri.parse("package:" + HostContext.getPackageName()));
                        }
                    }
                }
            }

            // The host check runs before the system check, so an intent matching both is forwarded
            // unchanged.
            if (shouldStartInHost(intent)) {
                args[intentIndex] = intent;
                return method.invoke(proxy, args);
            } else if (isSystemIntent(intent)) {
                args[intentIndex] = ComponentUtils.processOutsideIntent(targetUserId, intent, null);
                return method.invoke(proxy, args);
            }

            ActivityInfo activityInfo = VirtualActivityManager.get().resolveActivityInfo(intent, targetUserId);

            // If resolution fails for an installed virtual package, 0 is returned and nothing is
            // started.
            if (activityInfo == null) {
                AppLogger.e("failed to resolve activityInfo : %s", intent);
                if (intent.getPackage() != null && VirtualPackageManager.get().isPackageInstalled(intent.getPackage())) {
                    return 0;
                } else {
                    // args is replaced before the host lookup. Every forward below therefore sends
                    // the processed Intent, while the lookup itself uses the unprocessed one.
                    args[intentIndex] = ComponentUtils.processOutsideIntent(targetUserId, intent, null);
                    ResolveInfo resolveInfo = HostPackageManager.get().resolveActivity(intent, 0);
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        // Only VIEW intents, host actions or activities of host packages are let
                        // through to the system. Others fail with START_FAILED after a result is
                        // sent to a waiting caller.
                        if (Intent.ACTION_VIEW.equals(intent.getAction()) || HostActions.isHostAction(intent.getAction()) || MethodHook.isHostPackage(resolveInfo.activityInfo.packageName)) {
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
                            VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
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

            // The start happens inside the virtual activity manager. A nonzero result is turned
            // into an activity result for a waiting caller.
            int result = VirtualActivityManager.get().startActivity(intent, activityInfo, resultTo, sourceExtras, resultWho, requestCode, VirtualClient.getInst().getVirtualClientPkgName());
            if (result != 0 && resultTo != null && requestCode > 0) {
                VirtualActivityManager.get().sendActivityResult(resultTo, resultWho, requestCode);
            }

            return result;
        }
    }

}
