package com.calvitia.sdk.client.hook.service.am;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.runtime.MethodHook;
import com.calvitia.sdk.runtime.RuntimeConfig;
import com.calvitia.sdk.runtime.VirtualActivityManager;
import com.calvitia.sdk.runtime.VirtualPackageManager;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityManager_MethodHooks {

    public static class PassthroughHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // processArgs receives the same array that is then forwarded to the real method.
            MethodHook.processArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class SecondVariantHook extends VariantHook {
        public SecondVariantHook() {
            variant = 1;
        }
    }

    public static class StringIntIntHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Arguments are read by position. A null in either int slot throws on unboxing, and
            // the real service is never consulted.
            String packageName = (String) args[0];
            int param1 = (Integer) args[1];
            int param2 = (Integer) args[2];
            return VirtualActivityManager.get().checkPermission(
                            packageName,
                            param1,
                            param2,
                            VirtualClient.getInst().getVirtualClientPkgName()
                    );
        }
    }

    public static class DelegatingIntentHook extends IntentProcessingHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            return super.invoke(who, method, args);
        }
    }

    public static class BinderHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            // A null listener skips the virtual cleanup but is still forwarded to the real
            // service.
            if (iInterface != null) {
                IBinder iBinder = iInterface.asBinder();
                // The virtual record is dropped before the real call, so it is removed even if the
                // forwarded call throws.
                VirtualActivityManager.get().removeIntentSender(iBinder);
            }
            return method.invoke(who, args);
        }
    }

    public static class VersionCheckHook extends VersionedHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public int getVariant() {
            return AndroidVersionCompat.isQ() ? 1 : 0;
        }
    }

    public static class DefaultInvokeHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            // Same pattern as PassthroughHook: the array goes through processArgs, then the real
            // method receives it.
            MethodHook.processArgs(args);
            return method.invoke(who, args);
        }
    }

    public static class SenderDataHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IInterface iInterface = (IInterface) args[0];
            if (iInterface != null) {
                IntentSenderData data = VirtualActivityManager.get().getIntentSenderData(iInterface.asBinder());
                if (data != null) {
                    return data.packageName;
                }
            }
            // Falls back to the normal path when the argument is null or the sender has no virtual
            // record.
            return super.invoke(who, method, args);
        }
    }

    public static class BinderNameHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            IBinder iBinder = (IBinder) args[0];
            // Answered entirely by the virtual manager; the real service method is never invoked.
            return VirtualActivityManager.get().getPackageForToken(iBinder);
        }
    }

    public static class ArrayArgsHook extends MethodHook {
        // Control-flow counters.
        private static int sFlowSeed = 1;
        private static int sFlowState;

        @Override
        public Object invoke(Object who, Method method, Object... args) throws Throwable {
            Exception s = new Exception();
            s.printStackTrace();
            // Intents, types and options are located by type rather than fixed position.
            Intent[] intents = ArrayUtils.getFirst(args, Intent[].class);
            String[] types  =ArrayUtils.getFirst(args, String[].class);
            IBinder iBinder = null;
            int index = ArrayUtils.indexOfObject(args, IBinder.class, 2);
            if (index != -1) {
                iBinder = ((IBinder) args[index]);
            }
            Bundle options = ArrayUtils.getFirst(args, Bundle.class);
            // The call goes to the virtual manager under the client package and current virtual
            // user; the real method is not invoked.
            return VirtualActivityManager.get().startActivities(
                            intents,
                            types,
                            iBinder,
                            options,
                            VirtualClient.getInst().getVirtualClientPkgName(),
                            UserIdProvider.getUserId()
                    );
        }
    }

    public static class IntentProcessingHook extends MethodHook {

        private static final String fileScheme = "file";
        private static final String contentScheme = "content";
        private static final String packageScheme = "package";
        // Control-flow counters.
        private static int sFlowState;
        private static int sFlowSeed = 1;
        public static int[] sEncodedTable = {-630766965, -1046547682, 1227923615, -1481920048, -1071300014,
                647289622, 955225034, 361126687, -1134153512, 844405228, -983724408, -1826729846, 391910507, 1880493053,
                1210767738, -1285339858, -1083936288, 1390993189};

        private boolean isBrowsableIntent(Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return hasWebScheme(intent);
                }
            }
            return false;
        }

        private boolean hasWebScheme(Intent intent) {
            if (intent.getData() == null) {
                return false;
            }
            String scheme = intent.getScheme();
            // The comparison is case-sensitive, so a scheme written "HTTP" is not treated as web.
            if (!TextUtils.isEmpty(scheme)) {
                return scheme.equals("http") || scheme.equals("https");
            }
            return false;
        }

        private void rewritePermissionRequest(Intent intent) {
            // Both the config flag and the action must match; otherwise the intent passes through
            // untouched.
            if (RuntimeConfig.get().isPermissionRewriteEnabled()) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    int[] keyData = {1314953729, -936717741, 225849041, -1471126360, -1510497724, -511170648,
                            -1152107711, 2144361002, 716645851, -2101862197, 522651621, 2092780168, -961314620,
                            -1643904794, -301126266, 1873818771, -857581653, 899443593, 1904396215, -675137990,
                            1995542133, 266036578, 1403314496, 830611214, 55767854, 912696896};
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Object[] decoded = new Object[1];
                    // The second argument is 51 minus the sign of the timeout: 50 when the timeout
                    // is positive, 51 when it is zero, 52 when it is negative.
                    decodeString(keyData,
                            51 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), decoded);
                    String[] permissions = intent.getStringArrayExtra(((String) decoded[0]).intern());
                    // A missing or empty array leaves the intent unchanged.
                    if (permissions != null && permissions.length > 0) {
                        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
                        // Media permissions are added only when READ_EXTERNAL_STORAGE was
                        // requested. They are appended without a duplicate check, so a request
                        // that already names READ_MEDIA_IMAGES ends up listing it twice.
                        if (permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                            permissionList.add("android.permission.READ_MEDIA_IMAGES");
                            permissionList.add("android.permission.READ_MEDIA_VIDEO");
                            permissionList.add("android.permission.READ_MEDIA_AUDIO");
                            String[] updatedPermissions = permissionList.toArray(new String[0]);
                            int[] keyData1 = {1314953729, -936717741, 225849041, -1471126360, -1510497724,
                                    -511170648, -1152107711, 2144361002, 716645851, -2101862197, 522651621,
                                    2092780168, -961314620, -1643904794, -301126266, 1873818771, -857581653,
                                    899443593, 1904396215, -675137990, 1995542133, 266036578, 1403314496,
                                    830611214, 55767854, 912696896};
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Object[] decoded1 = new Object[1];
                            // This is the same key array and the same sign-based derivation as the
                            // read above, here taken from elapsedRealtimeNanos.
                            decodeString(keyData1,
                                    51 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    decoded1);
                            intent.putExtra(((String) decoded1[0]).intern(), updatedPermissions);
                        }
                    }
                }
            }
        }

        private boolean isPackageUri(Intent intent) {
            Uri uri = intent.getData();
            // getData() is not null-checked, so callers must pass an intent that carries data or a
            // NullPointerException follows.
            if (packageScheme.equals(uri.getScheme())) {
                @SuppressWarnings("unused")
                String pkgName = uri.getSchemeSpecificPart();
                return true;
            }
            return false;
        }

        private boolean canHandleViewIntent(Intent intent) {
            try {
                if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return false;
                }
                if (intent.getData() == null) {
                    return false;
                }
                if (intent.getScheme() == null) {
                    return false;
                }
                List<ResolveInfo> outer = VirtualPackageManager.get().queryIntentActivities(intent, 0);
                filterResolveInfos(intent, outer);
                int outerPriority = findPriority(-3, outer);
                List<ResolveInfo> targetList =
                        HostPackageManager.get().queryIntentActivities(intent, 0);
                int targetPriority = findPriority(-3, targetList);
                // Returns true only when the host resolves the intent at a strictly higher
                // priority than the virtual side. Equal priorities keep it inside.
                return outerPriority < targetPriority;
            } catch (Exception e) {
                AppLogger.w(e);
            }
            return false;
        }

        private boolean redirectPermissionController(Intent intent) {
            // Only explicit intents aimed at this permission controller package qualify. All
            // others return false unmodified.
            if (intent.getComponent() == null ||
                    !"com.google.android.permissioncontroller".equals(
                            intent.getComponent().getPackageName())) {
                return false;
            }
            if ("com.android.permissioncontroller.permission.ui.ManagePermissionsActivity"
                    .equals(intent.getComponent().getClassName())) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The component must be cleared: an explicit component overrides the action, and
                // the settings action would then never resolve.
                intent.setComponent(null);
                intent.setData(Uri.fromParts("package",
                        HostContext.getPackageName(), null));
                // EXTRA_APP_PACKAGE exists only from API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, HostContext.getPackageName());
                }
                return true;
            }
            return false;
        }

        private boolean cacheLocalUri(Intent intent) {
            // As in isPackageUri, this requires non-null intent data.
            Uri uri = intent.getData();
            if (fileScheme.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();
                Native.ActionBar(filePath);
                return true;
            } else if (contentScheme.equals(uri.getScheme())) {
                File cacheDir = HostContext.getContext().getCacheDir();
                File newFile = new File(cacheDir,
                        uri.getLastPathSegment());
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    // This check runs before any stream is opened, so a name that escapes the
                    // directory never creates or truncates a file. The IOException is logged by
                    // the catch below, and the method still returns true.
                    if (!isInsideDirectory(cacheDir, newFile)) {
                        throw new IOException("File name outside of cache directory: " + newFile);
                    }
                    inputStream = HostContext.getContext().getContentResolver()
                            .openInputStream(uri);
                    outputStream = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    // Stops at end of stream (-1) and also on a zero-length read.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    AppLogger.w(e);
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
                // Any content URI returns true, even when the copy failed or was skipped.
                return true;
            }
            return false;
        }

        private static boolean isInsideDirectory(File dir, File file) throws IOException {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "cache2" from matching "cache" and
            // rejects the directory itself. Canonical paths resolve ".." segments, so a last path
            // segment that climbs out of the cache directory fails here.
            return filePath.startsWith(dirPath + File.separator);
        }
    }

}
