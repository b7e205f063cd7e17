/*
 * Answers app-op permission questions through AppOpsManager, mostly by reflection. isOpAllowed
 * resolves a named OP_ constant to its integer code with getOpCode, then calls checkOpNoThrow via
 * invokeMethod, treating a result of 0 as allowed. Failures at each step are logged and degrade to
 * 0 or null, so the final answer becomes false. canDrawOverlays picks a different check for each
 * SDK range.
 */
package cn.brivovia.library.util;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import app.prefs2.SdkEnvironment;
import log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppOpsUtils {
    /**
     * Checks the op for this app's uid and package; 0 is the value of AppOpsManager.MODE_ALLOWED.
     * A missing service makes invokeMethod return null, which gives false, as does any exception.
     */
    public static boolean isOpAllowed(Context context, String opString) {
        try {
            Object service = context.getSystemService("appops");
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = Class.forName("android.app.AppOpsManager");

            int res = getOpCode(appOpsClass, opString);
            Class[] clazzArr = new Class[]{int.class, int.class, String.class};
            Object result = invokeMethod(service, "checkOpNoThrow", clazzArr,
                    new Object[]{res, uid, pkg});

            return result != null && (Integer) result == 0;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Reads the static int field named opField; the object passed to getInt is ignored for static
     * fields. An unknown name is logged and yields 0, which the caller then uses as the op code.
     */
    public static int getOpCode(Class opsClass, String opField) {
        try {
            Field opFld = opsClass.getDeclaredField(opField);
            opFld.setAccessible(true);
            int res = opFld.getInt(opsClass);
            return res;
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    public static boolean isAppOpsAvailable(Context context) {
        return context.getSystemService("appops") != null;
    }

    /**
     * Uses the SDK environment's Application, so it needs no caller context, and requires the
     * appops service to exist before checking OP_POST_NOTIFICATION.
     */
    public static boolean canPostNotifications() {
        Application app = SdkEnvironment.getInstance().getApplication();
        return (isAppOpsAvailable(app) && isOpAllowed(app, "OP_POST_NOTIFICATION"));
    }

    /**
     * Looks up a public method by exact parameter types on the receiver's runtime class and
     * invokes it. Any failure, including a null receiver, is logged and returns null, and a void
     * method also returns null.
     */
    public static Object invokeMethod(Object receiver, String methodName, Class[] parameterTypes, Object[] arguments) {
        Method method;
        try {
            method = receiver.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);

            return method.invoke(receiver, arguments);
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Below KITKAT, overlays are reported as allowed outright. From KITKAT up to M, the checkOp
     * method is called by reflection with the calling uid, and only MODE_ALLOWED passes; any
     * exception falls through to the final false. From O, checkOpNoThrow also accepts
     * MODE_IGNORED, and M through N_MR1 use Settings.canDrawOverlays.
     */
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object object = field.get(clazz);
                if (!(object instanceof String)) {
                    return false;
                } else {
                    String value = (String) object;
                    Method getSystemServiceMethod = clazz.getMethod("getSystemService", String.class);
                    Object appOpsService = getSystemServiceMethod.invoke(context, value);
                    Class<?> appOpsManager = Class.forName("android.app.AppOpsManager");
                    Field opPostNotificationValue = appOpsManager.getDeclaredField("MODE_ALLOWED");
                    opPostNotificationValue.setAccessible(true);
                    Class[] clazzArr = new Class[]{int.class, int.class, String.class};
                    Method checkOp = appOpsManager.getMethod("checkOp", clazzArr);
                    // 24 为 OP_SYSTEM_ALERT_WINDOW
                    Integer level = (Integer) checkOp.invoke(appOpsService, 24, Binder.getCallingUid(), context.getPackageName());
                    // level is unboxed for the comparison; a null result throws, lands in the
                    // empty catch, and ends as false.
                    if (level != opPostNotificationValue.getInt(appOpsManager)) {
                        return false;
                    }
                    return true;
                }

            } catch (Exception e) {

            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return false;
                }
                final int result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_IGNORED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
        return false;
    }
}
