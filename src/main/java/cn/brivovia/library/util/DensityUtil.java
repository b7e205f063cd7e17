package cn.brivovia.library.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

import app.prefs2.SdkEnvironment;
import cn.brivovia.sandbox.SandboxInitializer;

/**
 * 像素大小转换工具类
 * Also the device helpers of the app: screen and status bar sizes, the soft keyboard, device
 * identifiers, AppOps and notification settings. The calls without a context use the application
 * of SdkEnvironment.
 */
public class DensityUtil {
    private static final String PREFS = "density_util";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UID = "app_uid";

    private static Context app() {
        return SdkEnvironment.getInstance().getApplication();
    }

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : app();
        return ctx.getResources().getDisplayMetrics();
    }

    // ---- sizes ----

    public static float getDensity() {
        return metrics(null).density;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** 根据设备的 dpi 将 dp 值转换为 px 值 (rounded to nearest). */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static int getWidthPixels() {
        return getScreenWidth();
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight() {
        return getScreenHeight();
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        return (int) (dm.widthPixels / dm.density);
    }

    /** Height of a list item that spans the screen: the screen height. */
    public static int getItemSize(Context context) {
        return getScreenHeight(context);
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? null : wm.getDefaultDisplay();
    }

    private static int dimenByName(String name) {
        Context ctx = app();
        int id = ctx.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        int height = dimenByName("status_bar_height");
        return height > 0 ? height : dpToPx(null, 24);
    }

    public static int statusBarHeight() {
        return getStatusBarHeight();
    }

    /** Windows placed at the top start below the status bar. */
    public static int getTopOffset() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return dimenByName("navigation_bar_height");
    }

    /** Shows or hides the status bar of the activity. */
    public static void updateStatusBar(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar icons on a light bar when light is true. */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- soft keyboard ----

    private static InputMethodManager imm(Context context) {
        Context ctx = context != null ? context : app();
        return (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(EditText editText) {
        if (editText != null) {
            showSoftInput(editText.getContext(), editText);
        }
    }

    /** Shows the keyboard for whatever has the focus. */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    public static void showKeyboard(Context context, EditText editText) {
        showSoftInput(context, editText);
    }

    public static void showSoftKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    public static void toggleSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = imm(editText.getContext());
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = imm(context);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {
        hideSoftInput(context, windowToken);
    }

    public static void hideSoftInput(EditText editText) {
        if (editText != null) {
            hideSoftInput(editText.getContext(), editText.getWindowToken());
        }
    }

    /** Hides the keyboard of the activity's focused view (or its window). */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        hideSoftInput(activity, token);
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        hideSoftInput(context, windowToken);
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void hideActivityKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    public static void hideKeyboardByView(View view) {
        if (view != null) {
            hideSoftInput(view.getContext(), view.getWindowToken());
        }
    }

    // ---- device ----

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : app();
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A random id made on first use and kept for the life of the installation. */
    public static synchronized String getUuid() {
        SharedPreferences prefs = prefs(null);
        String uuid = prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceKey(Context context) {
        return getUuid();
    }

    /** Prefix of download task ids: the first part of the installation id. */
    public static String getTaskIdPrefix() {
        return getUuid().substring(0, 8);
    }

    /** The user id given at activation; empty until initUid ran. */
    public static String getUid(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }

    public static synchronized void initUid(Context context) {
        if (TextUtils.isEmpty(getUid(context))) {
            prefs(context).edit().putString(KEY_UID, UUID.randomUUID().toString()).apply();
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOaid(Context context) {
        return OaidUtils.getOaid(context);
    }

    public static String oaid(Context context) {
        return getOaid(context);
    }

    /** Telephony and hardware ids are not readable by apps on current Android: always empty. */
    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getCpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The "Hardware" line of /proc/cpuinfo, or the board name. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int i = line.indexOf(':');
                    return i >= 0 ? line.substring(i + 1).trim() : line;
                }
            }
        } catch (Exception ignored) {
            // falls back to the board
        }
        return Build.HARDWARE;
    }

    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /** The signing certificate of the app (hex characters), or "". */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            return signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** A system property (android.os.SystemProperties), or null when it cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether games can run in the sandbox engine: it is attached and initialized (SandboxInitializer). */
    public static boolean isSandboxEnabled() {
        return SandboxInitializer.isStarted();
    }

    // ---- permissions and settings ----

    /** Whether the AppOps operation (24 float window, 0 location...) is allowed for this app. */
    public static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, op, Process.myUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFloatWindowAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isAndroidVersionSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasUsageAccess(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isUsageAccessGranted(Context context) {
        return hasUsageAccess(context);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return hasUsageAccess(context);
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || nm.areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openAppDetailSettings(context, context.getPackageName());
        }
    }

    public static void openAppDetailSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no settings screen on this device
        }
    }

    /** Huawei HarmonyOS facts. */
    public static class Harmony {
        public static boolean isHarmony() {
            try {
                Class<?> c = Class.forName("com.huawei.system.BuildEx");
                return "harmony".equalsIgnoreCase((String) c.getMethod("getOsBrand").invoke(c));
            } catch (Throwable t) {
                return false;
            }
        }

        public static String getVersion() {
            String version = getSystemProperty("hw_sc.build.platform.version");
            return version == null ? "" : version;
        }

        /** The pure mode setting: 1 off the platform or when unreadable. */
        public static int getPureModeState(Context context) {
            if (!isHarmony() || context == null) {
                return 1;
            }
            try {
                return Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", 0);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    /** Huawei EMUI detection. */
    public static class EmuiHelper {
        public static boolean isEmui() {
            return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
        }
    }
}
