/*
 * Opens a system screen where the user can manage whether this app may start on its own, choosing
 * a device-specific activity by brand. openAutoStartPage runs the BrandUtil checks in a fixed
 * order and hands off to one private opener. Each opener starts an explicit component with
 * FLAG_ACTIVITY_NEW_TASK, and some try a second component. When starting fails, the opener falls
 * back to openSettings. A separate helper queries a device content provider for the stored
 * auto-start state of this package.
 */
package autostart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import cn.brivovia.library.util.DensityUtil;

import device.brand.BrandUtil;

import log.Logger2;

public class AutoStartHelper {
    private static final String TAG = "AutoStart#";

    /**
     * Any exception from looking up or starting the page is logged, and the general Settings
     * screen is opened instead.
     */
    private static void openHuaweiAutoStart(Context context) {
        try {
            ComponentName comp = getAutostartPageForHuawei();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e);
            openSettings(context);
        }
    }

    /**
     * Chooses the component by the DensityUtil helper check first, then by SDK level from newest
     * to oldest, and returns null below API 21. Two activity names alternate across the SDK
     * ranges; for example, API 27 maps to the same activity as the helper-check branch.
     */
    private static ComponentName getAutostartPageForHuawei() {
        ComponentName component = null;
        if (DensityUtil.EmuiHelper.isEmui()) {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (Build.VERSION.SDK_INT >= 28) {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= 26) {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (Build.VERSION.SDK_INT >= 23) {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= 21) {
            component = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        }

        return component;
    }


    /**
     * Tries a first activity, then a second one in the same package, and opens Settings only after
     * both fail. The same Intent is reused, so its new-task flag carries over to the retry.
     */
    private static void openMeizuAutoStart(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Logger2.logException(e);
                intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                context.startActivity(intent);
            } catch (Exception e1) {
                Logger2.logException(e1);
                openSettings(context);
            }
        }
    }


    /**
     * Uses setFlags on the fresh Intent, and the extra carries a fixed package name string rather
     * than context.getPackageName(). A failure here falls back to Settings without being logged.
     */
    private static void openOppoAutoStart(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.putExtra("packageName", "cn.brivovia.box.cards");
            intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            openSettings(context);
        }
    }


    /**
     * The flag is added once, before the first attempt, and stays on the reused Intent for the
     * second component.
     */
    private static void openSamsungAutoStart(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Logger2.logException(e);
                intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
                context.startActivity(intent);
            } catch (Exception ex) {
                Logger2.logException(ex);
                openSettings(context);
            }
        }
    }


    /**
     * The fallback switches to a different activity with an explicit action and passes this app's
     * package under a lowercase "packagename" extra. Neither failure is logged.
     */
    private static void openVivoAutoStart(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setComponent(ComponentName.unflattenFromString("com.vivo.appfilter/.activity.StartupManagerActivityRom30"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                intent.setAction("secure.intent.action.softPermissionDetail");
                intent.putExtra("packagename", context.getPackageName());
                context.startActivity(intent);
            } catch (Exception e1) {
                openSettings(context);
            }
        }
    }


    /**
     * Makes a single attempt; a failure is logged before falling back to Settings.
     */
    private static void openXiaomiAutoStart(Context context) {
        Intent intent = new Intent();
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.logException(e);
            openSettings(context);
        }
    }

    /**
     * Returns true only when the provider has a row for this package whose "currentstate" column
     * is 1. No row, a null cursor, or any error during the query all give false.
     */
    private static boolean isVivoAutoStartAllowed(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    // The cursor is closed on both branches before returning. The finally block
                    // closes it only if it is still open, which happens when an exception is
                    // thrown after the query.
                    cursor.close();
                    //1代表允许
                    return currentState == 1;
                } else { //找不到相关记录
                    cursor.close();
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Opens the root Settings screen and is the last fallback. It has no try of its own, so an
     * exception here propagates up to openAutoStartPage, which catches and logs it.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Brand checks run in this order and only the first match is used; devices matching none go
     * straight to Settings. Because of the outer catch, no Exception escapes to the caller.
     */
    public static void openAutoStartPage(Context context) {
        try {
            // Logs brand and model at error level on every call.
            Log.e(TAG, "******************当前手机BRAND：" + Build.BRAND + " - MODEL:" + Build.MODEL);
            if (BrandUtil.isHuaweiBrand()) {
                openHuaweiAutoStart(context);
            } else if (BrandUtil.isVivoBrand()) {
                openVivoAutoStart(context);
            } else if (BrandUtil.isOppoBrand()) {
                openOppoAutoStart(context);
            } else if (BrandUtil.isXiaomiBrand()) {
                openXiaomiAutoStart(context);
            } else if (BrandUtil.isSamsungBrand()) {
                openSamsungAutoStart(context);
            } else if (BrandUtil.isMeizuBrand()) {
                openMeizuAutoStart(context);
            } else {
                openSettings(context);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
